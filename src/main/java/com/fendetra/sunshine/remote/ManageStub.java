/*
 * Server-side base for IManage. The constructor attaches the object under the interface
 * descriptor, so asInterface can return the object itself to a caller in the same process and wrap
 * the binder in ManageProxy otherwise. onTransact checks the token, unpacks each code's arguments,
 * calls the subclass method, and writes the no-exception marker followed by the result.
 */
package com.fendetra.sunshine.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端实现IManage的Binder基类。
 * <br/>
 * 客户端通过asInterface获取IManage：同一进程时返回本对象，跨进程时返回ManageProxy。
 */
public abstract class ManageStub extends Binder implements IManage
{
	public ManageStub()
	{
		this.attachInterface(this, "com.fendetra.sunshine.content.Manage");
	}
	
	public static IManage asInterface(IBinder binder){
		if (binder == null) {
			return null;
		}else {
			IInterface iin = binder.queryLocalInterface("com.fendetra.sunshine.content.Manage");
			// queryLocalInterface finds the attached object only when the binder is local.
			if ((iin != null) && ((iin instanceof IManage))) {
	          return (IManage)iin;
	        }
	        return new ManageProxy(binder);
		}
		
	}
	
	public IBinder asBinder(){
		return this;
	}
	
	/*
	 * 执行 远程调用
	 * 
	 */
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException{
		switch (code) {
			case INTERFACE_TRANSACTION:{
				reply.writeString("com.fendetra.sunshine.content.Manage");
				return true;
			}
			case 1:{
				data.enforceInterface("com.fendetra.sunshine.content.Manage");
				int id =data.readInt();
				int taskState = getState(id);
				reply.writeNoException();
				reply.writeInt(taskState);
				return true;
			}
			case 2:{
				data.enforceInterface("com.fendetra.sunshine.content.Manage");
				// Java evaluates arguments left to right, so the eight strings and then the int
				// are read in the order the proxy wrote them.
				int i = addDownload(data.readString(), data.readString(),data.readString(),data.readString(),
						data.readString(),data.readString(),data.readString(),data.readString(),data.readInt());
				reply.writeNoException();
				reply.writeInt(i);
				return true;
			}
			case 3:{
				data.enforceInterface("com.fendetra.sunshine.content.Manage");
				boolean bool = isRunning();
				reply.writeNoException();
				reply.writeInt(bool?1:0);
				return true;
			}
		}
		// Codes other than these go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
