/*
 * Runs the game's Cocos2d-x activity and bridges native game code to the EgamePay billing SDK and
 * the exit prompt. Purchases go from purchase, which serializes the request into a Bundle, through
 * the static handler, which parses it back and calls requestPay, then requestEgamePay and
 * EgamePay.pay. The pay result is sent back to native code as purchaseSuccess or purchaseFailed
 * with the original JSON. The back key and quitGame both post MSG_EXIT, which leads to
 * showConfirmExitDialog. The handler reaches the activity only through s_activity, which onCreate
 * sets.
 */
package com.elbero.fruit.release;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.easyndk.classes.AndroidNDKHelper;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.utils.classes.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class CutFruit extends Cocos2dxActivity{
	public final static int MSG_EXIT=0;
	public final static int MSG_PURCHASE=1;
	/**
	 * Native libraries must load before any native call. A load failure is only logged, so the
	 * class still initializes.
	 */
	static 
    {
        try
        {
            MobClickCppHelper.loadLibrary();
            System.loadLibrary("cocos2dcpp");
            
        }
        catch (UnsatisfiedLinkError e)
        {
           Log.e("Init error", "Fail to load jni lib");
        }
    }
	
	/**
	 * Set at the end of onCreate. The handler, the exit callback and the pay toasts all reach the
	 * activity through this field.
	 */
	public static CutFruit s_activity=null;//activity
	
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that initializes
	 * the class. Posting to it runs exit and pay work on that thread, whatever thread the caller
	 * is on.
	 */
	private static Handler m_handle= new Handler(){
  	    @Override
  	    public void handleMessage(Message msg){
  	    	switch(msg.what){
  	    	case MSG_EXIT:
  	    		Log.d("fruit:","on exit message");
  	    		CutFruit.s_activity.showConfirmExitDialog();
  	    		break;
  	    	case MSG_PURCHASE:
  	    		Log.d("fruit:","handle message, purchase item:"+msg.getData().getString("json"));
  	    	    try{
  	    	    // The Bundle carries only the JSON string, so the object is rebuilt here. If
  	    	    // parsing fails, the purchase is logged and dropped, and native code gets no
  	    	    // result.
  	    	    JSONObject json=new JSONObject(msg.getData().getString("json"));		
  	    	    CutFruit.s_activity.requestPay(json);
  	    	    }catch(Exception e){
  	    	    	Log.d("fruit:","handle message, Exception, purchase item"+msg.getData().getString("json"));
  	    	    }
  	    	    break;
  	        default:
  	        	break;
  	    	}
  	    }
  	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobClickCppHelper.init(this);
	    // Registers this activity with the native bridge, which purchaseSuccess and purchaseFailed
	    // use to reach native code.
	    AndroidNDKHelper.SetNDKReciever(this);	    
	    initPaySDk();
	    // Only the first call builds the Utils singleton, so the mm_prefix channel passed here
	    // fixes its stored values.
	    Utils.sharedUtils(this, getString(R.string.mm_prefix));
	    s_activity=this;
    }
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // CutFruit should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        
    }

    /**
     * Posts MSG_EXIT instead of showing the prompt directly, so the prompt always opens on the
     * handler's thread.
     */
    public void quitGame(){
    	Message msg= new Message();
		msg.what= MSG_EXIT;
		m_handle.sendMessage(msg);
    }
    
    public void showConfirmExitDialog(){
    	// exit() calls nativeCloseApp before finish(), so native code shuts down first. cancel()
    	// only logs and leaves the game running.
    	EgamePay.exit(this, new EgameExitListener(){
	    	public void exit(){
	    	    Log.d("fruit:","nativecloseApp start");	    		
	    		Utils.nativeCloseApp();
	    		Log.d("fruit:","nativecloseApp end");
	    		s_activity.finish();
	    	}
	    	public void cancel(){
	    		Log.d("fruit:","egame pay cancel");
	    	}
	    });
    }
    
    /*callback methods*/
    public void purchase(JSONObject params) throws JSONException{
    	String sJson=params.toString();
    	
    	Log.d("fruit:","start purchase "+sJson);
    	Message msg= new Message();
		msg.what= MSG_PURCHASE;
		Bundle bundle= new Bundle();
		bundle.putString("json", sJson);
		msg.setData(bundle);
		// m_handle is assigned in its initializer and not reassigned in this class.
		if(m_handle!=null){
			m_handle.sendMessage(msg);
		}else{
			Log.d("fruit:","purchase' handle is null, fail to send message"+sJson);
		}
    }
    public void moreGame(JSONObject params) throws JSONException{
    	EgamePay.moreGame(this);
    }
    
    /**
     * Sends back the same JSON that native code passed to purchase, so native code can match the
     * result to its request.
     */
    public void purchaseSuccess(final JSONObject json){
      	AndroidNDKHelper.SendMessageWithParameters("purchaseSuccess", json);
      	Log.d("fruit:","purchaseSuccess itemId"+json.toString());
    }
    
    public void purchaseFailed(final JSONObject json){
      	Log.d("fruit:","purchaseFail"+json.toString());
      	AndroidNDKHelper.SendMessageWithParameters("purchaseFailed", json);
    }
    
    public void requestPay(JSONObject json){    	
    	requestEgamePay(json);
    }
    
    public void initPaySDk(){
    	initEgamePay();
    }
    
    public void initEgamePay(){
    	EgamePay.init(this);
    }
    
    /**
     * Replaces the default finish-on-back with the same confirm-exit path as quitGame.
     */
    @Override
    public void onBackPressed(){
    	Log.d("fruit:","on key down");
    	Message msg= new Message();
		msg.what= MSG_EXIT;
		m_handle.sendMessage(msg);
    }
    
    /**
     * f_json is a copy taken before paying, and every callback reports it. If payCode is missing,
     * getString throws, the stack trace is printed, and neither pay nor any callback runs. For
     * {"payCode":"A1"}, payParams becomes {toolsAlias=A1}, and success returns {"payCode":"A1"} to
     * native code.
     */
    public void requestEgamePay(JSONObject json){
    	try {
    		final JSONObject f_json=new JSONObject(json.toString());

    		final String payCode=json.getString("payCode");
    		
			Log.d("fruit:","request fruit pay"+json.toString());
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", payCode);
			EgamePay.pay(this, payParams, new EgamePayListener(){
                @Override
                public void paySuccess(Map params) {
                	purchaseSuccess(f_json);
                }
                @Override
                public void payFailed(Map params, int errorInt) {
                	// Failure and cancel both report purchaseFailed, so native code cannot tell
                	// them apart. Only the toast differs: the failure toast shows payCode and
                	// errorInt.
                	Toast.makeText(CutFruit.s_activity, "道具("+payCode+")支付失败， 错误码:"+ errorInt, Toast.LENGTH_LONG).show();                    
                    purchaseFailed(f_json);
                }
                @Override
                public void payCancel(Map params) {
                	Toast.makeText(CutFruit.s_activity, "道具("+payCode+")支付取消", Toast.LENGTH_LONG).show();
                	purchaseFailed(f_json);
                }
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    }
}
