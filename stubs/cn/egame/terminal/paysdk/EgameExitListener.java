// Stand-in for the Egame pay SDK's exit-dialog callbacks, which are not part of this project.
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
