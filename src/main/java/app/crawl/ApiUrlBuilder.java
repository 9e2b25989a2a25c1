/*
 * Builds the site's URL-management API endpoints as JSON and feeds URLs into the owner's
 * UrlImporter, returning how many URLs addUrl accepted. Every method reads the base URL, context
 * path or importer from the shared CrawlContext passed to the constructor.
 */
package app.crawl;

import java.util.HashMap;
import java.util.Map;

public final class ApiUrlBuilder implements UrlImportSource {
	private CrawlContext owner;
	
	public ApiUrlBuilder(CrawlContext owner) {
		this.owner = owner;
	}
	
	@Override
	public String buildApiUrls(Long siteId) {
		String base = owner.getBaseUrl();
		String ctx = owner.getContextPath();
		// Each endpoint ends with an empty urls= parameter for the caller to append a URL list to;
		// siteId 5 gives base+ctx+"/api/url/import?siteId=5&urls=".
		String apiImportUrl = base+ctx+"/api/url/import"+"?siteId="+siteId+"&urls=";
		String apiDeleteUrl = base+ctx+"/api/url/delete"+"?siteId="+siteId+"&urls=";
		String apiFetchUrl = base+ctx+"/api/url/fetch"+"?siteId="+siteId+"&urls=";
		Map<String,String> map = new HashMap<String,String>();
		map.put("apiImportUrl", apiImportUrl);
		map.put("apiDeleteUrl", apiDeleteUrl);
		map.put("apiFetchUrl", apiFetchUrl);
		return JsonUtil.toJson(map);
	}
	
	@Override
	public Integer importUrls(Long siteId,String urls,Long startTime,Long endTime) {
		UrlImporter importer = owner.getUrlImporter();
		// \Q|$|\E matches the literal three-character separator |$|, so "a|$|b" yields two URLs;
		// the count only includes the URLs for which addUrl returns true.
		String[] arr = urls.split("\\Q|$|\\E");
		Integer count = 0;
		for(String str : arr) {
			if(importer.addUrl(str, siteId, startTime, endTime, null)) count++;
		}
		return count;
	}

	@Override
	public Integer importLines(Long siteId,String lines) {
		UrlImporter importer = owner.getUrlImporter();
		// CRLF comes first in the alternation, so a Windows line break is one split rather than
		// two with an empty piece between.
		String[] lineArr = lines.split("(\r\n|\n|\r)");
		Integer count = 0;
		for(String urls : lineArr) {
			String[] arr = urls.split("\\Q|$|\\E");
			for(String str : arr) {
				if(importer.addUrl(str, siteId, null, null, null)) count++;
			}
		}
		return count;
	}

	@Override
	public Integer importRange(Long siteId,String url,
			Integer start, Integer end) {
		UrlImporter importer = owner.getUrlImporter();
		Integer count = 0;
		// Only the first (*) is replaced, once for each number from start to end inclusive. For
		// example, page(*).html with 1 and 3 adds page1.html, page2.html and page3.html, and a
		// start above end adds nothing.
		if(url.indexOf("(*)") != -1) { // it's a wildcard url
			while(start <= end) {
				if(importer.addUrl(url.replaceFirst("\\(\\*\\)", String.valueOf(start)), siteId, null, null, null))
					count++;
				start++;
			}
		} else {
			if(importer.addUrl(url, siteId, null, null, null)) count++;
		}
		return count;
	}
}
