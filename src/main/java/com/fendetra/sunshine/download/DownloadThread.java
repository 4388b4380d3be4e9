/*
 * Downloads one URL into a named file inside a target folder on its own thread, resuming from the
 * local file's length with an HTTP Range request. run first calls connectAndDownload, which opens
 * the connection and sets up both streams, then copies the body read by read until end of stream,
 * cancel or an IOException, reporting progress and integer status codes through a
 * TransferCallback. cancel only sets a volatile flag that the read loop checks around each read,
 * so a blocked read ends only when it returns or times out.
 */
package com.fendetra.sunshine.download;

import android.content.Context;
import android.util.Log;

import com.fendetra.sunshine.helper.FieldDumper;
import com.fendetra.sunshine.helper.PathUtils;
import com.fendetra.sunshine.net.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadThread extends Thread {

	/**
	 * 上下文环境
	 */
	private Context context;
	/**
	 * 缓冲区
	 */
	private byte[] buffer;

	/**
	 * 是否取消下载
	 */
	private volatile boolean cancelled = false;

	/**
	 * 缓冲区长度
	 */
	private int bufferSize = 16384;

	/**
	 * 下载资源的链接
	 */
	private String url;
	/**
	 * 下载保存目录
	 */
	private File targetFile;
	/**
	 * 网络链接获取到的流
	 */
	private InputStream inputStream;
	/**
	 * 本地文件输出流
	 */
	private FileOutputStream outputStream;
	/**
	 * 已读临时字节数
	 */
	private int readCount;
	/**
	 * 读取文件总长度
	 */
	private int downloadedBytes;
	/**
	 * 已下载文件长度
	 */
	private int localLength;

	/**
	 * 远程文件长度
	 */
	private int remoteLength;
	/**
	 * 当前下载任务
	 */
	private Object currentTask;
	/**
	 * 下载任务初始化参数
	 */
	private Object task;

	private boolean ready = true;
	/**
	 * 是否暂停下载
	 */
	private boolean paused = false;
	private boolean finished = true;
	private boolean enabled = false;
	private boolean wasPaused = false;

	private boolean locked = false;
	private boolean dirty = false;

	public int lastStatus = -1;

	/**
	 * 预估文件大小
	 */
	private int expectedSize = -1;

	private int resumeOffset = 0;

	private boolean connecting = false;

	private boolean closed = false;

	/**
	 * 过载缓冲区
	 */
	private int largeBufferSize = bufferSize * 30;

	/**
	 * 超时
	 */
	private int timeout = 30000;

	/**
	 * 最大尝试
	 */
	private int maxRetries = 3;

	/**
	 * 下载数据回调
	 */
	private TransferCallback initialListener;

	/**
	 * 网络链接接口
	 */
	private HttpURLConnection connection = null;

	/**
	 * Only stores the arguments; nothing connects until start runs run on the new thread.
	 */
	public DownloadThread(Context context, String url, File targetFile,
			Object task, TransferCallback initialListener) {
		this.context = context;
		this.url = url;
		this.targetFile = targetFile;
		this.task = task;
		this.initialListener = initialListener;
	}

	/**
	 * Filled from initialListener by connectAndDownload before run reports anything through it.
	 */
	private TransferCallback listener;

	/**
	 * 创建连接执行下载
	 * 
	 * @param url
	 *            下载路径
	 * @param targetDir
	 *            本地保存路径
	 * @return 返回连接执行结果
	 */
	private int connectAndDownload(String url, File targetDir, Object task,
			TransferCallback firstListener) {

		// An existing listener is kept, so only the first listener passed in is ever used.
		if (this.listener == null) {
			this.listener = firstListener;
		}

		currentTask = task;
		// 下载长度重置
		downloadedBytes = 0;
		FieldDumper.dumpFields(task);

		remoteLength = 0;
		// 链接地址为空返回未知错误
		if (url == null) {
			// A null URL returns 105 before any callback here; run then sends the 105 itself.
			return 105;
		}

		// 解析下载链接文件名
		String fileName = PathUtils.fileNameOf(url);
		try {
			// A file name that is null or empty returns 105 from the final else, with no callback
			// from this method.
			if (fileName != null & !("".equals(fileName))) {

				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}

				// 目标文件
				File filePath = new File(targetDir, fileName);

				// 日志输出
				Log.e("com.youdu.os.FileDownloader", targetDir.toString());
				Log.e("com.youdu.os.FileDownloader", filePath.toString());
				System.out.println(filePath.toString());
				// 获取需要下载开始的文件大小
				localLength = (int) filePath.length();
				// Progress counts bytes already on disk, so a 4000-byte partial file sends
				// bytes=4000- and starts progress at 4000; a missing file has length 0 and starts
				// from zero.
				downloadedBytes += localLength;
				System.out.println(" filePath.length() startPost : "
						+ localLength);

				URL requestUrl = new URL(url);

				int networkType = NetUtil.getNetworkType(context);

				// WIFI下使用大缓冲区
				if (networkType == 3) {
					// Network type 3 (WIFI in NetUtil's list) sets bufferSize to largeBufferSize,
					// 30 × 16384 = 491520 bytes.
					bufferSize = largeBufferSize;
				}

				// 移动或电信代理下通过代理连接
				if (networkType == 1
						|| networkType == 4) {
					// Types 1 and 4 connect through the system default HTTP proxy host and port;
					// every other type connects directly.
					Proxy proxy = new Proxy(
							Proxy.Type.HTTP,
							new InetSocketAddress(
									android.net.Proxy.getDefaultHost(),
									android.net.Proxy.getDefaultPort()));

					connection = (HttpURLConnection) requestUrl
							.openConnection(proxy);

				} else {
					connection = (HttpURLConnection) requestUrl.openConnection();
				}

				connection.setRequestMethod("GET");
				connection.setRequestProperty("X-Online-Host", requestUrl.getHost());
				connection
						.setRequestProperty(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", requestUrl.toString());
				connection.setRequestProperty("Charset", "UTF-8");
				// 设置文件开始下载的位置
				connection.setRequestProperty("Range", "bytes=" + localLength
						+ "-");
				connection
						.setRequestProperty("User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				connection.setRequestProperty("Connection", "Keep-Alive");

				// Connecting and each read wait up to 30000 ms; a read that times out throws an
				// IOException, which run reports as 105.
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);

				// 416 is reported as complete (100). No stream is opened, so run reads nothing.
				switch (connection.getResponseCode()) {
				case 416: {
					ready = true;
					finished = true;
					// inputStream stays null, so run skips the loop; readCount is then 0, not -1,
					// so run sends no second 100.
					listener.onStatus(task, 100);
					break;
				}

				// A server that ignores the Range sends the whole file, which replaces the local
				// part.
				case HttpURLConnection.HTTP_OK:
					localLength = 0;
					downloadedBytes = 0;
				// A 200 falls through here after the reset; the total is localLength plus the
				// content length, so 4000 local bytes and a 6000-byte 206 body give 10000, while a
				// 200 gives the full body length.
				case HttpURLConnection.HTTP_PARTIAL: {
					// 获取传输的数据大小
					System.out.println("网络连接成功");
					// 信息反馈
					remoteLength = connection.getContentLength();

					System.out.println("本地文件长度：" + localLength);
					System.out.println("远程文件长度：" + remoteLength);
					System.out.println("文件长度：" + (localLength + remoteLength));
					// 进度回调通知
					if (listener != null) {
						listener.onProgress(downloadedBytes, localLength
								+ remoteLength, task);
					}
					// 状态回调通知
					if (listener != null) {
						listener.onStatus(task, 104);
					}

					// The streams stay open in fields until run closes them through closeStreams;
					// the file is appended to only when localLength is above 0, so a 200 body
					// overwrites it.
					inputStream = connection.getInputStream();
					// 打开文件下载流
					outputStream = new FileOutputStream(filePath, localLength > 0);
					buffer = new byte[largeBufferSize];

					break;
				}

				default:
					// Any other response code reports 105 here and returns 105, after which run
					// sends its own 105 as well.
					listener.onStatus(task, 105);
					return 105;
				}

				System.out.println("conn.getResponseCode():"
						+ connection.getResponseCode());
			} else {
				return 105;
			}

		} catch (Exception e) {

			// Any exception, such as a malformed URL or a connect timeout, disconnects what was
			// opened and reports 105 here and again from run.
			if (connection != null) {
				connection.disconnect();
			}
			// 无法下载文件
			listener.onStatus(task, 105);

			Log.e("com.youdu.os.FileDownloader", "下载器：连接异常." + e.toString());

			return 105;
		}
		// 0 means the streams are ready, or the server answered 416 and nothing is to be read.
		return 0;
	}

	/**
	 * 关闭流
	 */
	private void closeStreams() {
		// Input closes before output; if the input close throws, the output close is skipped, but
		// the connection is still disconnected since that step is outside the try.
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException ex) {
			Log.e(getClass().getName(), "关闭流失败：" + ex.toString());
		}

		// 关闭连接
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		// Only raises the flag; the loop sees it when the current read returns and then reports
		// 106.
		cancelled = true;
	}

	@Override
	public void run() {
		// 下载结果
		int result = connectAndDownload(url, targetFile, task, initialListener);
		if (result == 105) {
			listener.onStatus(currentTask, 105);
			Log.e("com.youdu.os.FileDownloader", "下载失败");
		} else {
			try {
				if (inputStream != null) {
					while (!cancelled) {
						// 读取字节流数据
						readCount = inputStream.read(buffer);
						// read returns -1 only at end of stream, so a read of 0 bytes still counts
						// as reading.
						boolean stillRead = readCount > -1;

						// The flag is checked again after the read, so a cancel during a blocking
						// read writes nothing from that read.
						if (!cancelled & stillRead) {
							// 保存到本地文件
							outputStream.write(buffer, 0, readCount);
							// 统计时候更新
							downloadedBytes += readCount;
							// 更新监听器
							if (listener != null) {
								// The total stays localLength + remoteLength, e.g. 4000 + 6000 =
								// 10000, while downloadedBytes climbs from 4000.
								listener.onProgress(downloadedBytes, localLength
										+ remoteLength, currentTask);
							}
						} else {
							break;
						}
					}
					// 取消下载时回调停止状态
					if (cancelled) {
						listener.onStatus(currentTask, 106);
					}
				}
			} catch (IOException ex) {
				// An IOException ends the loop and is reported as a failure (105).
				Log.e("com.youdu.os.FileDownloader",
						"网络出错，暂停线程！" + ex.toString());
				listener.onStatus(currentTask, 105);
			}
			// 关闭流
			closeStreams();

			// 文件下载回调
			if (readCount <= -1 & downloadedBytes == localLength + remoteLength) {
				// 100 is sent only when end of stream was reached and the byte count equals the
				// total exactly; a download that stops short of the total sends none here.
				if (listener != null) {
					listener.onStatus(currentTask, 100);
				}
			}
		}
	}
}
