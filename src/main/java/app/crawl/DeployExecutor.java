/*
 * Sends one crawled record to a deploy target as a URL-encoded form POST. The outcome goes into
 * the caller's DeployResult, and this method does not throw. The record's data beans come first,
 * then url, dataDigest, fetchTimes and orderIndex. The response body becomes the message.
 */
package app.crawl;

import com.soso.crawler.bean.DataBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a record as a form to the target's url.
 */
public class DeployExecutor {
	public static void run(Long crawlDataId, DeployResult result, DeployContext context, Long crawlDataUrlId, String url, List<DataBean> data,
			DeployTarget target, String dataDigest, int fetchTimes, int orderIndex, Long crawlDataLogId) {
		// The fields are copied into a new list, so the caller's list is never changed; null data
		// sends only the four added fields.
		List<DataBean> fields = new ArrayList<DataBean>();
		if (data != null) {
			fields.addAll(data);
		}
		fields.add(new DataBean("url", url));
		fields.add(new DataBean("dataDigest", dataDigest));
		fields.add(new DataBean("fetchTimes", String.valueOf(fetchTimes)));
		fields.add(new DataBean("orderIndex", String.valueOf(orderIndex)));
		StringBuilder form = new StringBuilder();
		for (DataBean field : fields) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Pairs are joined with '&', giving for example
			// title=T0&url=...&dataDigest=md5&fetchTimes=2&orderIndex=3; URLEncoder writes a space
			// as '+', and String.valueOf turns a null value into "null".
			form.append(URLEncoder.encode(field.getName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(field.getValue()), StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(target.getUrl()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			// Codes below 400 are read from the input stream and others from the error stream,
			// which may be null and then gives an empty message; a 500 with body "bad" gives
			// message "bad".
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			result.setMessage(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Only 2xx counts as success, so a 3xx fails even though its body is read.
			result.setSuccess(code >= 200 && code < 300);
			connection.disconnect();
		} catch (Exception e) {
			// Any exception, such as a malformed url or a refused connection, gives failure, with
			// the exception's toString as the message.
			result.setSuccess(false);
			result.setMessage(e.toString());
		}
	}
}
