/*
 * Robolectric tests that launch CutFruit from the package's launch intent and then drive it the
 * way the native game would. JSON messages go in through AndroidNDKHelper.ReceiveNativeMessage,
 * and replies are checked as SendMessageWithParameters calls on a static mock that otherwise runs
 * the stub's real methods. EgamePay is mocked only within a test that needs a payment result other
 * than the stub's fixed failure. The main looper is idled after every message and around dialog
 * clicks, so work CutFruit posts to the main thread has run before anything is asserted.
 */
package com.elbero.fruit.release;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.easyndk.classes.AndroidNDKHelper;
import com.utils.classes.Utils;

import java.util.function.Consumer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CutFruitTest {
	/**
	 * Sent in as the purchase params and expected back unchanged in the reply, and its "gold" must
	 * reappear as toolsAlias for EgamePay and in the toast texts.
	 */
	private static final String REQUEST = "{\"payCode\":\"gold\"}";
	private MockedStatic<AndroidNDKHelper> ndk;
	private CutFruit activity;

	@Before
	public void launch() {
		// CALLS_REAL_METHODS keeps the stub's dispatch working while recording calls for
		// verification, and opening the mock before the activity is built also records any
		// messages sent during launch; it must be closed in closeMocks, or the next test's
		// mockStatic of the same class on this thread fails.
		ndk = mockStatic(AndroidNDKHelper.class, CALLS_REAL_METHODS);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elbero.fruit.release");
		// Fails early if the manifest's launcher entry stops resolving to CutFruit, so the tests
		// start the same activity a user would.
		assertEquals(CutFruit.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(CutFruit.class, intent).setup().get();
	}

	@After
	public void closeMocks() {
		ndk.close();
	}

	/** What the native game does: one JSON message through the bridge's entry. */
	private void nativeCalls(String method, String params) {
		// params is spliced in raw, so it must already be a JSON object literal; a method name the
		// receiver lacks is only logged by the stub, so such a test fails at verification rather
		// than throwing here.
		AndroidNDKHelper.ReceiveNativeMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void verifySentToNative(String name) {
		// Compares the JSON text because JSONObject does not override equals; a reply whose params
		// print as {"payCode":"gold"} matches.
		ndk.verify(() -> AndroidNDKHelper.SendMessageWithParameters(eq(name),
				argThat(json -> json.toString().equals(REQUEST))));
	}

	private void purchaseAnswered(Consumer<EgamePayListener> answer) {
		// The try-with-resources closes the EgamePay mock even when a verify fails, so later tests
		// get the stub's pay again.
		try (MockedStatic<EgamePay> pay = mockStatic(EgamePay.class)) {
			pay.when(() -> EgamePay.pay(any(), any(), any())).thenAnswer(call -> {
				// Argument 2 is the listener, so the chosen callback runs synchronously inside
				// pay, just as the stub's pay calls payFailed; null is returned because pay is
				// void.
				answer.accept(call.getArgument(2));
				return null;
			});
			nativeCalls("purchase", REQUEST);
			// Checks that CutFruit passes itself as the activity and maps the request's payCode
			// onto the toolsAlias key.
			pay.verify(() -> EgamePay.pay(same(activity), argThat(params -> "gold".equals(params.get("toolsAlias"))), any()));
		}
	}

	@Test
	public void launchShowsTheGameView() {
		assertTrue(activity.getApplication() instanceof FruitApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertSame(activity, CutFruit.s_activity);
		// Links only when CutFruit's static block loaded cocos2dcpp.
		Utils.nativeCloseApp();
	}

	@Test
	public void unpaidPurchaseToastsAndAnswersFailed() {
		// No EgamePay mock here, so the stub's pay answers payFailed with ERROR_NO_SERVICE.
		nativeCalls("purchase", REQUEST);
		assertEquals("道具(gold)支付失败， 错误码:" + EgamePay.ERROR_NO_SERVICE, ShadowToast.getTextOfLatestToast());
		verifySentToNative("purchaseFailed");
	}

	@Test
	public void paidPurchaseAnswersSuccess() {
		purchaseAnswered(listener -> listener.paySuccess(null));
		verifySentToNative("purchaseSuccess");
	}

	@Test
	public void cancelledPurchaseToastsAndAnswersFailed() {
		purchaseAnswered(listener -> listener.payCancel(null));
		assertEquals("道具(gold)支付取消", ShadowToast.getTextOfLatestToast());
		verifySentToNative("purchaseFailed");
	}

	@Test
	public void purchaseWithoutPayCodeAsksNothing() {
		try (MockedStatic<EgamePay> pay = mockStatic(EgamePay.class)) {
			nativeCalls("purchase", "{\"item\":\"gold\"}");
			pay.verify(() -> EgamePay.pay(any(), any(), any()), never());
		}
		// The ndk mock has been recording since launch(), so this also shows that neither creation
		// nor the bad request sent any message.
		ndk.verify(() -> AndroidNDKHelper.SendMessageWithParameters(any(), any()), never());
	}

	@Test
	public void nativeMoreGameReachesThePaySdk() {
		try (MockedStatic<EgamePay> pay = mockStatic(EgamePay.class)) {
			nativeCalls("moreGame", "{}");
			// Verified with the exact launched instance, so a different activity passed to
			// moreGame would fail.
			pay.verify(() -> EgamePay.moreGame(activity));
		}
	}

	@Test
	public void backKeyThenConfirmClosesTheGame() {
		// Sends a full press, down then up, so the test holds whichever of the two events opens
		// the exit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		exitDialogAnswered(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitGameThenCancelKeepsPlaying() {
		// Reaches the same exit dialog directly, without a key event.
		activity.quitGame();
		exitDialogAnswered(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
	}

	private void exitDialogAnswered(int button) {
		// Idle first so a dialog posted by the key handling or quitGame is showing before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Idle again so any work the button's listener posts has run before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
