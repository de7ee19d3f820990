package com.skt.arm.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for T store's licence service (ARM): it reaches no store and always refuses the
// licence, answering 0xF000000D (the application's licence cannot be confirmed).
public class ArmService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return new IArmService.Stub() {
			public int executeArm(String aid) {
				return 0xF000000D;
			}
		};
	}
}
