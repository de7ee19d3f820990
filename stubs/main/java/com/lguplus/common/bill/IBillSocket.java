package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

// Stand-in for OZ store's bill socket interface (served by its billing app under this interface's
// name), written by hand in the form AIDL generates; asInterface serves binders of this process.
public interface IBillSocket extends IInterface
{
	boolean connect(String aid, String ip, int port) throws RemoteException;

	String getLastErrorMsg() throws RemoteException;

	void close() throws RemoteException;

	boolean writeBytes(byte[] buf) throws RemoteException;

	int readBytes(byte[] buf) throws RemoteException;

	public static abstract class Stub extends Binder implements IBillSocket
	{
		private static final String DESCRIPTOR = "com.lguplus.common.bill.IBillSocket";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Generated AIDL code wraps another process's binder in a Proxy; this stub returns null
		 * for it.
		 */
		public static IBillSocket asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			return (IBillSocket) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
