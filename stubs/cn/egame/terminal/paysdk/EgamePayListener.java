// Stand-in for the Egame pay SDK's payment callbacks, which are not part of this project.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map params);

	void payFailed(Map params, int errorInt);

	void payCancel(Map params);
}
