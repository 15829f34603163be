/*
 * Buffers event records in memory and later writes each priority's records to a batch file: add
 * arms at most one pending FlushTask, flush starts an UploadThread unless one is running, and
 * saveCache drains one priority into a file. records is guarded by its own monitor and the
 * uploading flag by lock; the methods here never hold both at once.
 */
package com.cmcm.game.core.report;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 批量上报：记录先留在内存里，第一条记录的FLUSH_DELAY之后由FlushTask写成各优先级的批次文件，
 * 再由UploadThread逐个上传，上传成功的文件被删除。
 */
public class Reporter {
	private static final String SERVER_URL = "http://report.service.example/c/";
	private static final long FLUSH_DELAY = 5000L;

	final ReportConfig config;
	final Context context;
	final Object lock = new Object();
	/**
	 * True from the moment flush starts an UploadThread; while it is true, further flushes only
	 * reschedule themselves.
	 */
	boolean uploading = false;
	final Uploader uploader = new Uploader();
	final Header header = new Header();
	final String productId;
	final String channelId;
	final String appVersion;
	final String sdkVersion;

	private final List<Record> records = new ArrayList<Record>();
	private final Timer timer = new Timer("cm_report_flush", true);
	/**
	 * Set while a FlushTask is pending, so a burst of add calls arms just one; flush clears it.
	 */
	private boolean flushScheduled = false;

	public Reporter(ReportConfig config, String productId, String channelId, String appVersion, String sdkVersion) {
		this.config = config;
		this.context = config.getContext();
		this.productId = productId;
		this.channelId = channelId;
		this.appVersion = appVersion;
		this.sdkVersion = sdkVersion;
	}

	/**
	 * 记录一条事件；priority为0的批次在任何网络下上传，为1的只在Wi-Fi下上传。
	 */
	public void add(int priority, String table, Map<String, String> params) {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (data.length() > 0) {
				data.append('&');
			}
			// Example: entries a=1 and b="x y" give a=1&b=x+y. Keys are written unencoded and only
			// values go through URLEncoder, which receives a null value as the text null.
			data.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		synchronized (records) {
			records.add(new Record(priority, table, data.toString(), System.currentTimeMillis()));
			if (!flushScheduled) {
				flushScheduled = true;
				timer.schedule(new FlushTask(this), FLUSH_DELAY);
			}
		}
	}

	void flush() {
		synchronized (records) {
			// Cleared first, so a record added from here on arms a new FlushTask instead of being
			// left waiting.
			flushScheduled = false;
		}
		synchronized (lock) {
			if (uploading) {
				// the running upload may have missed the newest records
				timer.schedule(new FlushTask(this), FLUSH_DELAY);
				return;
			}
			uploading = true;
		}
		new UploadThread(this).start();
	}

	/**
	 * 把内存中该优先级的记录按时间顺序写入一个新的批次文件，每行一条：时间、表名、参数。
	 */
	void saveCache(int priority) {
		// Collects the matching records under the records lock, then sorts and writes outside it,
		// so add is not blocked by file work.
		List<Record> batch = new ArrayList<Record>();
		synchronized (records) {
			for (Iterator<Record> it = records.iterator(); it.hasNext(); ) {
				Record record = it.next();
				if (record.priority == priority) {
					batch.add(record);
					it.remove();
				}
			}
		}
		if (batch.isEmpty()) {
			return;
		}
		Collections.sort(batch, new TimeComparator());
		StringBuilder text = new StringBuilder();
		for (Record record : batch) {
			text.append(record.time).append('\t').append(record.table).append('\t').append(record.data).append('\n');
		}
		File dir = ReportFiles.getBatchDir(context, priority, config.getSessionInfo().getStorageName());
		try {
			if (dir == null) {
				throw new IOException("no batch dir");
			}
			// The name is the earliest record's time plus the record count, e.g. three records
			// whose earliest time is 5000 give 5000_3.
			OutputStream out = new FileOutputStream(new File(dir, batch.get(0).time + "_" + batch.size()));
			try {
				out.write(text.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On a write failure or a missing directory the records return to memory for a later
			// call; they are appended behind newer ones, and the sort by time reorders them next
			// time.
			synchronized (records) {
				records.addAll(batch);
			}
		}
	}

	String getServerUrl(int priority) {
		return SERVER_URL;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	static final class Record {
		final int priority;
		final String table;
		final String data;
		final long time;

		Record(int priority, String table, String data, long time) {
			this.priority = priority;
			this.table = table;
			this.data = data;
			this.time = time;
		}

		long getTime() {
			return time;
		}
	}

	/**
	 * 每个批次的头：客户端上传时的时间（秒）。
	 */
	static final class Header {
		String build() {
			return "ctime=" + System.currentTimeMillis() / 1000;
		}
	}

	/**
	 * 以表单POST逐个上传批次文件（设备参数appKey、产品信息、头和文件内容data），2xx即成功并删除文件。
	 * 返回上传的文件数，失败时返回-1。
	 */
	static final class Uploader {
		int upload(String url, File[] files, String header, String productId, String channelId,
				String appVersion, String sdkVersion, ReportLog.Logger logger, String appKey,
				Context context) {
			int sent = 0;
			// Files go in array order; the first failure stops the loop and returns -1, even when
			// earlier files were already sent and deleted.
			for (File file : files) {
				HttpURLConnection connection = null;
				try {
					// appKey goes first, unencoded, directly ahead of &product_id, while every
					// other value is URL-encoded.
					String body = appKey + "&product_id=" + encode(productId) + "&channel_id=" + encode(channelId)
							+ "&app_version=" + encode(appVersion) + "&sdk_version=" + encode(sdkVersion)
							+ "&header=" + encode(header) + "&data=" + encode(read(file));
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					int status = connection.getResponseCode();
					// Integer division keeps only the status class, e.g. 204/100 is 2 and 304/100
					// is 3.
					if (status / 100 != 2) {
						throw new IOException("http status " + status);
					}
					// Deletion happens only after a 2xx reply, and sent is increased right after
					// it.
					file.delete();
					sent++;
				} catch (IOException e) {
					if (logger != null) {
						logger.log("KSupport", " upload " + file.getName() + " failed: " + e);
					}
					return -1;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			return sent;
		}

		private static String read(File file) throws IOException {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}
}
