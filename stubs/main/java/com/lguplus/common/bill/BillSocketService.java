package com.lguplus.common.bill;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for OZ store's bill socket service: it opens no connection and reaches no billing
// server. connect records the app id and succeeds, writeBytes records the request, readBytes
// answers a reply whose status (bytes 32-35) is unpaid (0) unless a test set _status (500 is
// paid); a test may also make a step fail (_connect, _write, _read false).
public class BillSocketService extends Service
{
	public volatile String _aid;
	public volatile byte[] _written;
	public volatile boolean _closed;

	public boolean _connect = true, _write = true, _read = true;
	public int _status = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return new IBillSocket.Stub() {
			public boolean connect(String aid, String ip, int port) {
				_aid = aid;
				return _connect;
			}

			public String getLastErrorMsg() {
				return "no connection";
			}

			public void close() {
				_closed = true;
			}

			public boolean writeBytes(byte[] buf) {
				_written = buf.clone();
				return _write;
			}

			public int readBytes(byte[] buf) {
				if (!_read)
					return -1;
				for (int i = 0; i < 4; i++)
					buf[32 + i] = (byte) (_status >> (24 - 8 * i));
				return buf.length;
			}
		};
	}
}
