/*
 * Hosts a native game inside a full-screen GL view and connects it to whichever app store the
 * native code selects at startup, then reports every purchase outcome back through native
 * callbacks. onCreate loads settings, sound, the view and ads, asks native code for the store
 * type, and starts that store's setup: a license check over a bound service, a billing socket
 * exchange on a worker thread, or a Plasma client, while Google-style billing and the IAP library
 * are set up later on demand. BuyProduct and ItemWholeAuth send requests to the chosen store, and
 * the store callbacks answer through nativePurchaseSetOrderId, nativePurchaseCallbackSuccess,
 * nativePurchaseCallbackFailure or nativePurchaseItemWholeAuth. Lifecycle events are mirrored to
 * the GL view, sound and native code, a screen wake lock is held only while the activity is
 * resumed, and every exit path releases it and ends the process with System.exit.
 */
package com.Draleza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Draleza.BillingService.RequestPurchase;
import com.Draleza.BillingService.RestoreTransactions;
import com.Draleza.Consts.PurchaseState;
import com.Draleza.Consts.ResponseCode;
import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.valdalin.nest.JNest;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.lguplus.common.bill.IBillSocket;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.skt.arm.aidl.IArmService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

//IAP라이브러리 클래스 상속, 삼성앱스 리스너 구현
public class Main extends IAPActivity implements PlasmaListener
{
  	/**
  	 * Runs when the class loads, before any instance exists, so the native methods below are bound
  	 * before onCreate first calls one of them.
  	 */
  	static
    {
         System.loadLibrary("Game");
    }
  	
  /*---------------------------------native 함수----------------------------------*/
	
	private native int nativeGetMarketCode();
	
	/**
	 * Purchase results go to native code only through these two calls; each store's callbacks
	 * choose which one to call.
	 */
	private native void nativePurchaseCallbackSuccess();
	private native void nativePurchaseCallbackFailure();
	
	/**
	 * Receives the owned product ids joined by single spaces together with how many there are.
	 */
	private native void nativePurchaseItemWholeAuth(String itemIdList, int itemCount);	
	/**
	 * Called just before nativePurchaseCallbackSuccess so native code already has the id when the
	 * success callback runs.
	 */
	private native void nativePurchaseSetOrderId(String orderId);
	
	private native void nativePurchaseInit();
	
	private native void nativeSetLanguageCode(int langCode);
	
	/**
	 * Lifecycle hooks forwarded from onStop, onRestart, onPause and RenderResume so native state
	 * follows the activity.
	 */
	private native void nativeDefaultStop();
	private native void nativeDefaultRestart();
	private native void nativeDefaultPause();
	private native void nativeDefaultResume();
/*---------------------------------------------------------------------------------*/

	public GameGLSurfaceView _glView;
	private ADManager _adManager;
	private DefaultManager _default;

	private Sound _sound;
	
	private boolean _systemexit = false;
	/**
	 * Sent both to the license service through executeArm and to the IAP library as AppID in
	 * InitService.
	 */
	private String AID = "YOUR_TSTORE_AID";
	
	// 실시간 과금 서버
	private String mAid   = "YOUR_OZSTORE_AID"; // OAxxxxxx
	/**
	 * The billing socket connects to this address and port in Connect.
	 */
	private String mAddr = "203.0.113.1"; // IP
	private int mPort    = 10000;           // PORT

	/**
	 * Values nativeGetMarketCode may return; every store-specific branch in this class compares
	 * _marketType against them.
	 */
	public static final int STORE_AMAZON = 0;
	public static final int STORE_ANDROID = 1;
	public static final int STORE_TSTORE = 2;
	public static final int STORE_OZSTORE = 3;
	public static final int STORE_SAMSUNGAPPS = 4;
	/**
	 * Only a starting value; onCreate replaces it with the native market code before any store
	 * setup runs.
	 */
	private int _marketType = STORE_TSTORE;

	/**
	 * Created by initPlasma, either in onCreate for the Samsung store or lazily on the first
	 * BuyProduct.
	 */
	private Plasma _plasma = null;
	/**
	 * Post-incremented on every Plasma request so each request carries a distinct id, for example
	 * 0 for the first call and 1 for the next.
	 */
	private int _transactionId = 0;
	
	/*************** Market Setting (Android + GooglePlay) *******************/
    // Used to send message to the UI thread.
	Handler _purchaseHandler;
    /**
     * Passed to the Plasma constructor as the item group.
     */
    private static final String _ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
    
    /**
     * Used as the item count in requestItemInformationList, which starts at index 1.
     */
    private static final int _ITEM_LIST_REQUEST_COUNT = 2;	//Request PID 's Count
    
    // The Observer object is used to register to service of Market purchasing.
    private MyPurchaseObserver _purchaseObserver;
    // The BillingService is an application's connection to Android Market for
    // requesting and restoring in-app products.
    private BillingService _billingService;
    // The PurchaseDatabase is the application's local database which listens
    // to Android Market purchasing intents (such as PURCHASE_STATE_CHANGED and
    // IN_APP_NOTIFY) as well as responses from Market (such as RESULT_OK or
    // RESULT_USER_CANCELLED). This information is what allows the client to
    // ensure that a payment has been completed successfully before granting the
    // client access to purchased products.
    private PurchaseDatabase _purchaseDatabase;

    // Preference key marking that the purchased transactions have already been restored.
    private static final String DB_INITIALIZED = "db_initialized";

    /*************************************************************/
    
	public String _countryCode;
	
	/**
	 * Set by BuyProduct; the Runnables it posts read this field when they run on the UI thread, so
	 * a later BuyProduct call before that point changes which product they request.
	 */
	public String _currentBuyProductID;
	public String _currentBuyProductTID;
    
    /**
     * Asks the billing service to restore past transactions only until a restore has succeeded
     * once; onRestoreTransactionsResponse sets the flag on RESULT_OK, so after a failed restore
     * the next supported-billing callback tries again.
     */
    private void restoreDatabase()
    {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        if (!initialized) 
        {
        	_billingService.restoreTransactions();
        }
    }
    
    /**
     * Setup order matters: the title feature must be requested before setContentView, and the
     * market code is read only after the view exists, because the store branches and JNest setup
     * depend on it.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        System.out.println("Main Init start");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Kept with a trailing slash so callers of returnSDCardPath can append file names
        // directly.
        _sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Draleza/";
 
        // Chooses the language from the locale's country, not its language, so for example "KR"
        // sends 2 and any unmatched or empty country sends LanguageCodeENG (1).
        _countryCode = this.getResources().getConfiguration().locale.getCountry();
        if(_countryCode.equals("KR"))
        	nativeSetLanguageCode(LanguageCodeKOR);
        else if(_countryCode.equals("JP"))
        	nativeSetLanguageCode(LanguageCodeJPN);
        else if(_countryCode.equals("CN"))
        	nativeSetLanguageCode(LanguageCodeCHN);
        else if(_countryCode.equals("TW"))
        	nativeSetLanguageCode(LanguageCodeTW);
        else if(_countryCode.equals("FR"))
        	nativeSetLanguageCode(LanguageCodeFR);        	
        else if(_countryCode.equals("DE"))
        	nativeSetLanguageCode(LanguageCodeGE);          	
        else if(_countryCode.equals("ES"))
        	nativeSetLanguageCode(LanguageCodeES);        	
        else
        	nativeSetLanguageCode(LanguageCodeENG);        
        
        _default = new DefaultManager();
        _default.Init(this, this);
        
        _sound = new Sound();
        _sound.Init(this);
        _sound.SetMasterVolume(1.0f);
        
        _glView = new GameGLSurfaceView(this);
        setContentView(_glView);
        
        _adManager = new ADManager(this);

    	// Every store branch below and in BuyProduct, ItemWholeAuth, onStart and onStop uses this
    	// value.
    	_marketType = nativeGetMarketCode();
    	System.out.println("Market Type : " + _marketType);
    	
    	if(_marketType == STORE_TSTORE)	
    	{	
    		// Starts the license check; its return value is not used here, and a failed check
    		// reports itself through dialog 0.
    		runArmService();
		}
    	else if(_marketType == STORE_AMAZON) 
    	{
    	}
    	else if(_marketType == STORE_ANDROID){
	        // Observer함수 호출 쓰레드에서 사용 할 메시지 전용 핸들러 생성 
	        _purchaseHandler = new Handler();
    	}
		//OZSTORE
    	else if(_marketType == STORE_OZSTORE)
    	{
    		// The connection object starts the billing socket exchange once the service is bound.
    		bindService(new Intent(IBillSocket.class.getName()), serviceConn, Context.BIND_AUTO_CREATE);
    	}
    	//SAMSUNGAPPS
    	else if(_marketType == STORE_SAMSUNGAPPS)
    	{
    		initPlasma(); 
    	}
        
    	System.out.println("Init finish");
    	
		// 마지막 인자는 JNest 스토어 코드
		if(_marketType == STORE_TSTORE) {
			// JNest gets the T store code only for STORE_TSTORE; every other market type, Samsung
			// and OZ included, is set up as the Google market.
			JNest.SharedInstance().Initialize(this, GAMECODE, JTypes.T_STORE);
		}
		else {
			JNest.SharedInstance().Initialize(this, GAMECODE, JTypes.GOOGLE_MARKET);
		}
		
       	PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
    	// A screen-dim lock keeps the screen on during play; onPause releases it, onResume
    	// acquires it again, and each exit path releases it before System.exit.
    	mWakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
    	if ( null != mWakeLock ) {
    		mWakeLock.acquire();
    	}
    }
    
    /**
     * Cached stub for the license service, set on the first connection and cleared when the
     * service disconnects.
     */
    private IArmService service;
    /**
     * Message shown by dialog 0, written by the license check, by Connect and by the Plasma
     * callbacks. Android builds a dialog once per id and reuses it, and no onPrepareDialog is
     * overridden, so dialog 0 keeps the message that was current when it was first shown.
     */
    private String resMsg;
    
    private ArmServiceConnection armCon;
       /**
        * Binds the license service only while armCon is null, so repeated calls do not bind twice;
        * any exception during binding unbinds and returns false.
        */
       private boolean runArmService() {
    	  	 try {
    	     if (armCon == null) {
    	        armCon = new ArmServiceConnection();
    	        bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
    	     }
    	     
			return true;
    	  	 } catch(Exception e) {
    	 		releaseService();
    	 		return false;
    	  	 }
       }
       
       /**
        * Unbinding and clearing armCon lets runArmService bind again; it runs after every license
        * check and after any exception.
        */
       private void releaseService() {
    	     if (armCon != null) {
    	        unbindService(armCon);
    	        armCon = null;
    	     } 
       }
  
       @Override
       protected Dialog onCreateDialog(int id) {
       	// Only id 0 is handled; any other id returns null.
       	Dialog dialog = null;

              switch (id) {
              case 0:
                 // The dialog cannot be cancelled and its only button ends the process, so a
                 // failed check never returns to the game.
                 dialog = new AlertDialog.Builder(Main.this)
              .setTitle("error")
              .setMessage(resMsg)
              .setCancelable(false)
              .setOnKeyListener(onKey)
              .setNegativeButton("exit",new DialogInterface.OnClickListener() {
             
             @Override
             public void onClick(DialogInterface dialog, int id) {  
				if ( null != mWakeLock ) {
					if ( mWakeLock.isHeld() ) {
						mWakeLock.release();
					}		
				}
            	
            	 System.exit(0);
             }

              }).create();
                 break;
              }

              return dialog;
       }

       /**
        * MENU exits only after a failed license check has set _systemexit; SEARCH always exits.
        * Returning false lets the dialog's default key handling run as well.
        */
       DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {
       	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
       	      switch (keyCode) {
       	      case KeyEvent.KEYCODE_MENU:
       	            System.out.println("Menu!!!!");
       	            if ( _systemexit )
       	            {
       					if ( null != mWakeLock ) {
       						if ( mWakeLock.isHeld() ) {
       							mWakeLock.release();
       						}		
       					}
       	            	
       	            	System.exit(0);
       	            }
       	            
       	            break;
       	      case KeyEvent.KEYCODE_SEARCH:
       	            System.out.println("Serch!!!!");
       					if ( null != mWakeLock ) {
       						if ( mWakeLock.isHeld() ) {
       							mWakeLock.release();
       						}		
       					}
       	            System.exit(0);
       	            break;
       	      }
       	      return false;
       	}
       };

/**
 * Inner class so it can write service, resMsg and _systemexit and show the dialog; Android
 * delivers these callbacks on the main thread, where showDialog may be called.
 */
class ArmServiceConnection implements ServiceConnection {

   public void onServiceConnected(ComponentName className, IBinder boundService) {
       int res;
       if (service == null) {
    	   service = IArmService.Stub.asInterface(boundService);
       } 

    try {
     // Only a result of 1 counts as success; any other code sets _systemexit, picks a message and
     // shows dialog 0.
     res = service.executeArm(AID);

        if ( 0x00000001 != res )	{
        	    _systemexit = true;
     switch (res) {

     case 0xF0000004 : resMsg = " 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(04)";
                  break;     

     case 0xF0000008 : resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(08)";
  				break;

     case 0xF0000009 : resMsg = "상품 구매내역 확인에 실패하였습니다.자세한 사항은 고객센터로 문의 바랍니다.(09)";
 					break;

     case 0xF000000A : resMsg = " Tstore 미가입된 단말입니다(0A)";
     				break;

     case 0xF000000C : resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0C)";
 					break;

     case 0xF000000D : resMsg = "어플리케이션의 라이선스 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(0D)";
     				break;

     case 0xF000000E : resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0E)";
					break;

     case 0xF0000011 : resMsg = "핸드폰 번호를 확인할 수 없습니다.USIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다. (11)";
 					break;

     case 0xF0000012 : resMsg = "어플리케이션의 정보 확인이 불가능합니다.    자세한 사항은 고객센터로 문의 바랍니다.(12)";
 					break;

     case 0xF0000013 : resMsg = "핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요. (13)";
     				break;
     case 0xF0000014 : resMsg = "Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요. (14)";
     				break;

     case 0x00000001 : resMsg = "라이센스 발급이 성공하였습니다(1)";
                  break;
     
     // Codes not listed above get a generic message, so the dialog always has text.
     default         : resMsg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
      }

                showDialog(0); //라이센스 발급 실패한 경우 Dialogue를 통해 error msg출력
        }
    } catch(Exception e) { releaseService(); return; }

      // The service is unbound after each completed check, whether it passed or failed.
      releaseService();
   }

   public void onServiceDisconnected(ComponentName className) {
      service = null;
   }
}
    
    //OZStore Start
    public static final int LanguageCodeNULL	= 0;
	/**
	 * Values passed to nativeSetLanguageCode; onCreate chooses among them by country code.
	 */
	public static final int LanguageCodeENG     = 1;
	public static final int LanguageCodeKOR		= 2;
	public static final int LanguageCodeJPN		= 3;
	public static final int LanguageCodeCHN		= 4;
	public static final int LanguageCodeTW		= 5;
	public static final int LanguageCodeFR		= 6;
	public static final int LanguageCodeGE		= 7;
	public static final int LanguageCodeES		= 8;
	public static final int LanguageCodeOTHER	= 9;

	private IBillSocket mBillSock;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Passed to JNest.Initialize as the game code.
	 */
	private static final String GAMECODE = "2";
	
	/**
	 * Each connection starts a new socket exchange; the worker thread unbinds this same connection
	 * on every exit path.
	 */
	private ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			mBillSock = IBillSocket.Stub.asInterface(binder);	
			billSocketTestStart();
		}
 
		public void onServiceDisconnected(ComponentName name) {	}
	};
	
	/**
	 * The blocking remote socket calls run on their own thread. The steps must run in order
	 * Connect, Write, Read; once Connect succeeds every later path calls Close and then unbinds,
	 * and a failed Connect only unbinds because nothing is open.
	 */
	private void billSocketTestStart() {
		new Thread()
	    {
	        public void run()
	        {
	           	if (Connect() == false)
	           	{
	           		unbindService(serviceConn);
	           		return;
	           	}
	           	if (Write() == false)
	           	{
	           		Close();
	           		unbindService(serviceConn);
	           		return;
	           	}
	           	if (Read() == false)
	           	{
	           		Close();
	           		unbindService(serviceConn);
	           		return;
	           	}
	           	Close();
           		unbindService(serviceConn);
	           	return;
	        }
	    }.start();
	}

	/**
	 * Returns true only when the socket reports a connection; on failure it copies the socket's
	 * last error text into resMsg, while a RemoteException returns false and leaves resMsg
	 * unchanged.
	 */
	boolean Connect() {
		try
		{
			boolean result = mBillSock.connect(mAid, mAddr, mPort);
			if(result)
			{
				return true;
			}
			else
			{
				resMsg = mBillSock.getLastErrorMsg();
			}
		} catch(RemoteException e)	{}
		return false;
	}
	
	void Close()
	{
		try
		{
			mBillSock.close();
		} catch(RemoteException e) {	}
	}
	
	/**
	 * Builds a 36-byte request: 32 big-endian at offset 0, the first 12 bytes of mAid at 4, the
	 * first 4 bytes of the product string at 16, "1100" at 20, bytes 24 to 31 left zero, and 500
	 * big-endian at 32. Each source must encode to at least the copied length, or arraycopy throws
	 * an unchecked exception that the RemoteException catch does not handle.
	 */
	boolean Write() {
		byte[] buf = new byte[36];
		try 
		{
			System.arraycopy(toByteArray(32), 0, buf, 0, 4);
			System.arraycopy(mAid.getBytes(), 0, buf, 4, 12);
			System.arraycopy("YOUR_OZSTORE_PID".getBytes(), 0, buf, 16, 4);
			System.arraycopy("1100".getBytes(), 0, buf, 20, 4);
			System.arraycopy(toByteArray(500), 0, buf, 32, 4);

			if (mBillSock.writeBytes(buf)) {
				return true;
			} else {
				return false;
			}
		} catch (RemoteException e) {}
		return false;
	}
	
	/**
	 * Success means bytes 32 to 35 of the reply decode to 500, the same value Write put there. A
	 * reply shorter than 36 bytes leaves those bytes zero, which decodes to 0 and returns false;
	 * -1 from readBytes also returns false.
	 */
	boolean Read() 
	{
		byte[] buf = new byte[36];
		try {
			int len = mBillSock.readBytes(buf);
			
			if (len == -1) {
				return false;
			} else {
				int err = toInt(buf[32], buf[33], buf[34], buf[35]);
				
				if (err == 500) {
					return true;
				} else {
					return false;
				}
			
			}
		} catch (RemoteException e) {}
		return false;
	}
	
	/**
	 * Big-endian encoding: 500 (0x000001F4) becomes {0, 0, 1, (byte)0xF4}. The byte cast keeps
	 * only the low 8 bits, so the sign fill from >> on the top byte does no harm.
	 */
	final byte[] toByteArray(int n)
	{
		byte b[] = { (byte) ((n & 0xFF000000) >> 24),
				(byte) ((n & 0x00FF0000) >> 16), (byte) ((n & 0x0000FF00) >> 8),
				(byte) (n & 0x000000FF) };
		return b;
	}

	/**
	 * Masking with 0xFF undoes byte sign extension, for example 0xF4 becomes 244 instead of -12,
	 * so {0, 0, 1, 0xF4} gives (1 << 8) | 244 = 500.
	 */
	final int toInt(byte b1, byte b2, byte b3, byte b4) 
	{
		int n1 = b1 & 0xFF;
		int n2 = b2 & 0xFF;
		int n3 = b3 & 0xFF;
		int n4 = b4 & 0xFF;

		return n1 << 24 | n2 << 16 | n3 << 8 | n4;
	}
	//OZStore End
	
    //SamsungApps
    public void initPlasma() {

    	// The activity serves as both the Plasma context and its listener, so results arrive in
    	// the onItem... and onPurchase... callbacks below.
    	_plasma = new Plasma(_ITEM_GROUP_ID, this);
        	
        // 개발 모드 또는 실제 구매 모드 설정
    	_plasma.setPlasmaListener(this);
        _plasma.setDeveloperFlag(0);
    }
    //상품의 아이디 리스트를 서버에 요청(SamsungApp전용)
    public void requestItemInformation(){    
    	// Plasma requests are posted to the UI thread; _transactionId is read and incremented
    	// there.
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			_plasma.requestItemInformationList(_transactionId++, 1, _ITEM_LIST_REQUEST_COUNT);
    		}
    	});
    }
    
    //상품의 아이디 리스트 요청 콜백함수(SamsungApp전용)
    @Override
   	public void onItemInformationListReceived(int transactionId, int resultCode, ArrayList<ItemInformation> resultList) {    	
           // Only result code 0 counts as success; any other code shows dialog 0 with a fixed
           // message.
           switch(resultCode) {
           	case 0:
           		for(int i=0; i<resultList.size(); i++) {
               		ItemInformation itemInformation = resultList.get(i);
               		itemInformation.getItemId();
           		}
           		break;
           	default:
	            resMsg = "Failed to retrieve the item list";
	            showDialog(0);
           }
   	}
    //구매한 상품 정보 리스트 요청 콜백함수(SamsungApp전용)
    @Override
   	public void onPurchasedItemInformationListReceived(int transactionId,
   			int resultCode, ArrayList<PurchasedItemInformation> resultList) {		
   	}
       
    //특정상품 구매요청에 대한 응답 콜백함수(SamsungApp전용)
   	@Override
   	public void onPurchaseItemFinished(int transactionId, int resultCode,
   			PurchasedItemInformation itemInformation) {		
   		// Code 0 reports the item id as the order id and then success; code 100 reports nothing to
   		// native code; any other code shows dialog 0 but does not call
   		// nativePurchaseCallbackFailure.
   		switch(resultCode) {
           case 0:
		nativePurchaseSetOrderId(itemInformation.getItemId());
		nativePurchaseCallbackSuccess();  
           	break;
        case 100:
        	// 별도 처리 없음
        	break;
        default:
            resMsg = "Failed to purchase the item";
            showDialog(0);
       }
   	}

    /**************************  View Life Cycle ****************************/
    @Override
    protected void onPause() {
    	// Pauses the view, sound, native code and the JNest network loop, then releases the wake
    	// lock. onResume restarts only the view, network loop and wake lock; sound and native
    	// resume happen in RenderResume.
    	super.onPause();
    	_glView.onPause();
    	_sound.Pause();
    	nativeDefaultPause();

    	JRequestProcedure.OnNetworkLoop(false);
    	if ( null != mWakeLock && mWakeLock.isHeld() ) {
    		mWakeLock.release();
    	}
    }
    @Override
    protected void onStop() {
    	// Pairs with onStart so the purchase observer is registered only while the activity is
    	// started; the observer stays null until InitGooglePurchase runs.
    	super.onStop();
    	nativeDefaultStop();
    	if(_marketType == STORE_ANDROID)	{
	    	if(_purchaseObserver != null){
				ResponseHandler.unregister(_purchaseObserver);
				System.out.println("unregister(_purchaseObserver)");
	    	}
    	}

    }
    @Override
    protected void onResume() {
    	super.onResume();
    	_glView.onResume();
    	
    	JRequestProcedure.OnNetworkLoop(true);
    	if ( null != mWakeLock && !mWakeLock.isHeld() ) {
    		mWakeLock.acquire();
    	}
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	if(_marketType == STORE_ANDROID)	{
	    	if(_purchaseObserver != null){
				// The first time, InitGooglePurchase registers the observer directly; after that
				// this call re-registers it on each start.
				ResponseHandler.register(_purchaseObserver);
				System.out.println("register(_purchaseObserver)");
	    	}
    	}
    	
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	nativeDefaultRestart();
    }
    
    /**
     * Resumes the sound and native code that onResume leaves paused.
     */
    public void  RenderResume() {
    	_sound.Resume();
    	nativeDefaultResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed and opens the exit confirmation instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isDestroy();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
    /**
     * Texts are Korean when the locale country is "KR", otherwise English. The game is paused
     * before the dialog shows; the first button dismisses and calls nativeDefaultResume2, and the
     * second releases the wake lock and ends the process.
     */
    public void isDestroy(){

    	String title,message,noText,yesText;
    	// Check country
    	if(this.getResources().getConfiguration().locale.getCountry().equals("KR")){
    		title ="Draleza";
    		message ="정말로 종료하시겠습니까?";
    		noText = "아니오";
    		yesText = "예";
    	}else{
    		title ="Draleza";
    		message ="Do you want to exit?";
    		noText = "No";
    		yesText = "Yes";
    	}
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	   alert.setTitle(title);
    	   alert.setMessage(message);
    	   alert.setIcon(R.drawable.icon);

    	   alert.setCancelable(false);
    	   alert.setPositiveButton(noText, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			dialog.dismiss();
    			nativeDefaultResume2();
    		}
    	   });

    	   alert.setNegativeButton(yesText, new DialogInterface.OnClickListener() {
    	     public void onClick(DialogInterface dialog, int whichButton) {	     
    	 		if ( null != mWakeLock ) 
    	 		{
    	 			if ( mWakeLock.isHeld() ) 
    	 			{
    	 				mWakeLock.release();
    	 			}		
    	 		}
    	       System.exit(0);
    	     }
    	   });
    	   
    	   nativeDefaultPause();
    	   alert.show();
    }
    
    private native void nativeDefaultResume2();
    
    @Override protected void onDestroy()
    {   
        // Frees sound, view, database and billing service in turn, then System.exit ends the
        // process, so the next launch starts with fresh native library state.
        super.onDestroy();
        
        if(_sound!=null){
        	_sound.release();
        	_sound=null;
        	System.out.println("Destroy_sound");
        }
           
        if(_glView!=null){
        	_glView.onDestroy();
        	_glView=null;
        	System.out.println("Destroy_glview");
        }

		if(_purchaseDatabase != null){
           	_purchaseDatabase.close();
       		_purchaseDatabase=null;
       		System.out.println("Destroy_pDatabase");
		}
		
		if(_billingService != null){
           	_billingService.unbind();
           	_billingService=null;
       		System.out.println("Destroy_bService");
		}
		if(_purchaseObserver != null) {
			_purchaseObserver = null;
       		System.out.println("Destroy_pObserver");
		}

		if(_purchaseHandler != null) {
			_purchaseHandler = null;
       		System.out.println("Destroy_pHandler");
		}

       	if ( _marketType == STORE_ANDROID)
       	{
			System.out.println("Destroy_mChecker");
        }
                
    	System.exit(0);

    }
    
	//--------------------------------------------------------------
    //-
    //- GetSDCardPath
    //- return sdcard path
    //-
    //--------------------------------------------------------------
    
	public String _sdcardPath;
	
    /**
     * Encodes the path from onCreate with the platform default charset; _sdcardPath is null before
     * onCreate runs.
     */
    public byte[] returnSDCardPath() {
        byte[] arr = _sdcardPath.getBytes();
        return arr;
    }
    
	//--------------------------------------------------------------
    //-
    //- Purchase
    //-
    //--------------------------------------------------------------

    public void BuyProduct(String productID)
    {
    	// The Google branch sets up billing on first use and only logs a false requestPurchase, so
    	// native code gets no failure in that case. The T store branch opens the IAP purchase
    	// dialog on the UI thread; the Samsung branch creates Plasma if needed and posts the
    	// request. Other market types do nothing.
    	_currentBuyProductID = productID;

        switch(_marketType) {
			case STORE_ANDROID:
				if ( _billingService == null )	{
					InitGooglePurchase();
				}

				System.out.println("product : " + _currentBuyProductID);
				if (!_billingService.requestPurchase(_currentBuyProductID, null)) {
	            	System.out.println("billing not supported id");
	            	
	            }
				break;
			case STORE_TSTORE:
				runOnUiThread( new Runnable(){
					@Override
					public void run() {
						popPurchaseDlg(_currentBuyProductID, null);
					}
				});
				break;
        	case STORE_SAMSUNGAPPS:
        		if(_plasma == null)
        			initPlasma();
        		System.out.println("productID :" + _currentBuyProductID + ", transactionID : " + _transactionId);
        		runOnUiThread( new Runnable() {
    	            @Override
    	            public void run() {
    	        		_plasma.requestPurchaseItem(_transactionId++, _currentBuyProductID);
    	            }
    	        });	
       			break;   
			default:
				break;
        }
    }

    public void ItemWholeAuth()
    {
        // Google reads the local purchase database; T store asks the IAP library, which answers in
        // onWholeQuery or in onError code 2004. Other market types get no answer.
        switch(_marketType) {
        	case STORE_ANDROID:
                runOnUiThread( new Runnable() {
    	            @Override
    	            public void run() {
    	        		doInitializeOwnedItems();
    	            }
    	        });		
        		break;
			case STORE_TSTORE:
				runOnUiThread( new Runnable() {
	                @Override
	                public void run() {
	            		sendItemWholeAuth();
	                }
	            });
				break;
			default:
				break;
        }
    }

    /**
     * Needs _purchaseDatabase, which exists only after InitGooglePurchase has run. Rows "a" and
     * "b" become "a b" with count 2; no rows send "1" with count 0. A null cursor only logs, and
     * native code gets no answer.
     */
    private void doInitializeOwnedItems() {
        Cursor cursor = _purchaseDatabase.queryAllPurchasedItems();
        if (cursor == null) {
        	System.out.println("cursor is null");
        } else {
            Set<String> ownedItems = new HashSet<String>();
            
            StringBuffer str = new StringBuffer();
            
            try {
                int productIdCol = cursor.getColumnIndexOrThrow("_id");
                while (cursor.moveToNext()) {
                    String productId = cursor.getString(productIdCol);
                    System.out.println("queryAllPurchasedItems : " + productId.toString());
                    ownedItems.add(productId);
                    str.append(productId);
                    // Checked after moveToNext, so no space follows the final id.
                    if (!cursor.isLast())
                  	 str.append(" ");
                }
                
                // 구매내역이 없으면 "1"을 전달
                if( str.length() == 0 )
                	str.append('1');
                
                String strList = str.toString();
                System.out.println("strList : " + strList + ", cursor.getCount() : " + cursor.getCount());
              
                nativePurchaseItemWholeAuth(strList, cursor.getCount());
            } finally {
            	cursor.close();
            }
            
			_purchaseHandler.post(new Runnable() {
            	public void run() {
            	}
			});
        }
    }
    
    /**
     * Returns the code read from native code in onCreate.
     */
    public int GetMarketType() 
    {
    	return _marketType;
    }

	//--------------------------------------------------------------
    //-
    //- In-App Purchase (IAP library)
    //-
    //--------------------------------------------------------------
	public void InitService()
	{
		// Sets up the IAP library with the license AID, no BP server and mClientListener for
		// results, and only then tells native code that purchasing is ready.
		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AID;
		setting.BP_IP = null;
		setting.BP_Port = 0;
		setting.ClientListener = mClientListener;
		IAPLibInit(setting);
		nativePurchaseInit();
		System.out.println("In-App Purchase InitService");
	}

	//--------------------------------------------------------------
    //-
    //- Google Purchase
    //-
    //--------------------------------------------------------------
	public void InitGooglePurchase() 
	{
        // Needs the handler onCreate makes for STORE_ANDROID. The observer is registered before
        // checkBillingSupported so the onBillingSupported answer reaches it and can start
        // restoreDatabase, which needs _billingService to exist.
        _purchaseObserver = new MyPurchaseObserver(_purchaseHandler);
		_billingService = new BillingService();
		_billingService.setContext(this);
        
        // Create the PurchaseDatabase that tracks all purchases and helps to
        // reconcile purchase states with Market.
        _purchaseDatabase = new PurchaseDatabase(this);
        
        ResponseHandler.register(_purchaseObserver);
        if (!_billingService.checkBillingSupported()) {
        	System.out.println("can not connect id");
        }
	}
	
	//--------------------------------------------------------------
    //-
    //- Google Purchase
    //-
    //--------------------------------------------------------------
	private class MyPurchaseObserver extends PurchaseObserver {
        public MyPurchaseObserver(Handler handler) {
            super(Main.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            System.out.println("supported: " + supported);
            // Restoring runs only when billing is supported.
            if (supported) {
                restoreDatabase();
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload, String orderId) {
        	System.out.println("onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        	System.out.println("onPurchaseState orderId: " + orderId);
         
            // On PURCHASED the item id, not orderId, goes to native code as the order id, followed
            // by success; canceled, refunded and any other state report failure.
            if (purchaseState == PurchaseState.PURCHASED) {
            	System.out.println("PurchaseState = PURCHASED!!!");
				nativePurchaseSetOrderId(itemId);
            	nativePurchaseCallbackSuccess();
            } else if (purchaseState == PurchaseState.CANCELED) {
            	System.out.println("PurchaseState = CANCELED!!!");
            	nativePurchaseCallbackFailure();
            } else if (purchaseState == PurchaseState.REFUNDED) {
            	System.out.println("PurchaseState = REFUNDED!!!");
            	nativePurchaseCallbackFailure();
            } else {
            	nativePurchaseCallbackFailure();
            }
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
                ResponseCode responseCode) {
        	System.out.println("request - " + request.mProductId + ": " + responseCode);
            // RESULT_OK only logs; the final result comes later through onPurchaseStateChange. Any
            // other code reports failure at once, before logging which code it was.
            if (responseCode == ResponseCode.RESULT_OK) {
            	System.out.println("Purchase Result OK!!!!!!!");
            	
            } else {
            	nativePurchaseCallbackFailure();
            	if ( responseCode == ResponseCode.RESULT_USER_CANCELED  ){
            		System.out.println("Purchase Failed : RESULT_USER_CANCELED");
            	}
            	else if( responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE ){
            		System.out.println("Purchase Failed : RESULT_SERVICE_UNAVAILABLE");
            	}
            	else if( responseCode == ResponseCode.RESULT_BILLING_UNAVAILABLE ){
            		System.out.println("Purchase Failed : RESULT_BILLING_UNAVAILABLE");
            	}
            	else if( responseCode == ResponseCode.RESULT_ITEM_UNAVAILABLE ){
            		System.out.println("Purchase Failed : RESULT_ITEM_UNAVAILABLE");
            	}
            	else if( responseCode == ResponseCode.RESULT_DEVELOPER_ERROR ){
            		System.out.println("Purchase Failed : RESULT_DEVELOPER_ERROR");
            	}
            	else if( responseCode == ResponseCode.RESULT_ERROR ){
            		System.out.println("Purchase Failed : RESULT_ERROR");
            	}
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                ResponseCode responseCode) {
            // Setting the flag only on RESULT_OK keeps restoreDatabase retrying until a restore
            // succeeds.
            if (responseCode == ResponseCode.RESULT_OK) {
            	System.out.println("completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
            	System.out.println("RestoreTransactions error: " + responseCode);
            }
        }
    }

	//IAP 라이브러리 콜백 리스너
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{
		@Override
		public void onError(int what, int extra) {
			// Every code, listed or not, ends with nativePurchaseCallbackFailure. Code 2004 first
			// sends the empty-list marker "1" with count 0, so native code gets that list and then
			// a failure.
			switch(what)
			{
				case 2000 : {
					System.out.println(("HND_ERR_AUTH : " +  what + "," + extra));
					break;
				}
				case 2001 : {
					System.out.println("HND_ERR_ITEMINFO");
					break;
				}
				case 2002 : {
					System.out.println("HND_ERR_ITEMQUERY");
					break;
				}
				case 2003 : {
					System.out.println("HND_ERR_ITEMPURCHASE");
					break;
				}
				case 1999 : {
					System.out.println("HND_ERR_INIT");
					break;
				}				
				case 2004 : {	
					// 구매내역 없음
					nativePurchaseItemWholeAuth("1", 0);
					break;
				}
				case 2005 : {
					System.out.println("HND_ERR_DATA");
					break;
				}
			}
			nativePurchaseCallbackFailure();
			System.out.println("onerror");
		}
		
		@Override
		public void onItemAuthInfo(ItemAuthInfo authInfo) {
			System.out.println("onauthinfo");
		}

		@Override
		public Boolean onItemQueryComplete() {

			// Always ends up returning true.
			Boolean bReturn = false;
	
			bReturn = true;
			
			System.out.println("onquerycomplete");
			return bReturn;
		}

		@Override
		public void onItemUseQuery(ItemUse useInfo) {
			System.out.println("onusequery");
		}

		@Override
		public void onWholeQuery(ItemAuth[] arg) {
            
			System.out.println("onwholequery");
			// Joins the product ids with single spaces, for example "p1 p2" with count 2. An empty
			// array sends an empty string with count 0, not the "1" marker doInitializeOwnedItems
			// uses.
			StringBuffer str = new StringBuffer();
			for (int i=0; i<arg.length;i++){	
				str.append(arg[i].pId);

				System.out.println("arg[" + i + "] -> pid :  " + arg[i].pId + ", pname : " + arg[i].pName);
				
				if (i < arg.length - 1)
               	 str.append(" ");
			}
			
			String strList = str.toString();
			
			nativePurchaseItemWholeAuth(strList, arg.length);
		}

		@Override
		public void onDlgError() {
			System.out.println("ondlgerror");
		}

		@Override
		public void onDlgPurchaseCancel() {
			//결제가 취소된 경우
			nativePurchaseCallbackFailure();
			System.out.println("oncancel");
		}

		@Override
		public void onItemPurchaseComplete() {
			System.out.println("payment complete");
			// Reports success without calling nativePurchaseSetOrderId first, unlike the Google
			// and Samsung paths.
			nativePurchaseCallbackSuccess(); 				
			System.out.println("oncomplete");
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			
			// These cancel and dismiss callbacks only log, so native code is not told about them.
			System.out.println("onJuminNumberDlgCancel");
		}

		@Override
		public void onJoinDialogCancel() {
			
			System.out.println("onJuminNumberDlgCancel");
		}

		@Override
		public void onJuminNumberDlgCancel() {
			
			System.out.println("onJuminNumberDlgCancel");
		}
		
		@Override
		public void onPurchaseDismiss() {
			
			System.out.println("onJuminNumberDlgCancel");
		}	
		
	};
}
