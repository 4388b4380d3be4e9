package com.fendetra.sunshine.receiver;

public interface PackageListener {
	/**
	 * 
	 * @param operation 为1时安装,为0时卸载
	 * @param packageName
	 */
	void onPackageChanged(int operation,String packageName);
}
