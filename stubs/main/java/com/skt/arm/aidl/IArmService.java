package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for T store's licence service interface (ARM, served by the store app under this
// interface's name), written by hand in the form AIDL generates; asInterface serves binders of
// this process.
public interface IArmService extends IInterface
{
	int executeArm(String aid) throws RemoteException;

	public static abstract class Stub extends Binder implements IArmService
	{
		private static final String DESCRIPTOR = "com.skt.arm.aidl.IArmService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Generated AIDL code would wrap a remote binder in a Proxy; here that gives null.
		 */
		public static IArmService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			return (IArmService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
