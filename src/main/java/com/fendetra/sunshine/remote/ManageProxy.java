/*
 * Client-side IManage used when the binder lives in another process. Each method writes the
 * interface token and its arguments into a Parcel, sends them through the remote binder with a
 * code matching ManageStub.onTransact, and reads back the result. The argument order here must
 * match the order in which the stub reads them.
 */
package com.fendetra.sunshine.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ManageProxy implements IManage
{
  private IBinder remote;
  
  ManageProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  public int getState(int taskId) throws RemoteException
  {
	  Parcel dataIn = Parcel.obtain();
	  Parcel dataOut = Parcel.obtain();
	  int taskState = -1;
	  try
	  {
		  dataIn.writeInterfaceToken("com.fendetra.sunshine.content.Manage");
		  dataIn.writeInt(taskId);
		  this.remote.transact(1, dataIn, dataOut, 0);
		  // readException rethrows any failure the stub recorded before the result is read. Both
		  // parcels are recycled in finally, even when it throws.
		  dataOut.readException();
		  taskState = dataOut.readInt();
	  }
	  finally
	  {
		  dataOut.recycle();
		  dataIn.recycle();
	  }
	  return taskState;
  }
  
  @Override
  public int addDownload(String taskId, String name, String imageUrl,
		  String apkUrl, String packageName, String versionCode, String version,
		  String type, int taskState) throws RemoteException {
	  int result=-1;
	  Parcel dataIn = Parcel.obtain();
	  Parcel dataOut = Parcel.obtain();

	  try
	  {
		dataIn.writeInterfaceToken("com.fendetra.sunshine.content.Manage");
	    dataIn.writeString(taskId);
	    dataIn.writeString(name);
	    dataIn.writeString(imageUrl);
	    dataIn.writeString(apkUrl);
	    dataIn.writeString(packageName);
	    dataIn.writeString(versionCode);
	    dataIn.writeString(version);
	    dataIn.writeString(type);
	    // The int comes after all eight strings, which is the order the stub reads them back.
	    dataIn.writeInt(taskState);
		this.remote.transact(2, dataIn, dataOut, 0);
		dataOut.readException();
		result = dataOut.readInt();
	  }
	  finally
	  {
		dataOut.recycle();
		dataIn.recycle();
	  }
	  return result;
  }
  
  @Override
  public boolean isRunning()throws RemoteException{
    boolean flag = false;
    Parcel dataIn = Parcel.obtain();
    Parcel dataOut = Parcel.obtain();

    try
    {
      dataIn.writeInterfaceToken("com.fendetra.sunshine.content.Manage");
      this.remote.transact(3, dataIn, dataOut, 0);
      dataOut.readException();
      // The stub sends the boolean as 1 or 0.
      if (dataOut.readInt() != 0)
        flag = true;
    }
    finally
    {
      dataOut.recycle();
      dataIn.recycle();
    }
    return flag;
  }
  
  public IBinder asBinder(){
    return this.remote;
  }
}
