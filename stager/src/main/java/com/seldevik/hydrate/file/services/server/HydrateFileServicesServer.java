/*
 * Lists the objects of one S3 bucket under a path prefix and turns each into a HydrateData record.
 * listAllFiles derives the bucket and primary name, and the resolver turns them into a prefix.
 * listFiles pages through the listing and drops keys without two slashes. extractHydrateData then
 * attaches the object URL and the names the resolver splits from the key.
 */
package com.seldevik.hydrate.file.services.server;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.seldevik.hydrate.file.services.server.model.HydrateData;
import com.seldevik.hydrate.file.services.server.model.HydrateDataNames;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HydrateFileServicesServer {

	@HydrateLog(HydrateFileServicesServer.class)
	private HydrateLogger logger;
	@Autowired(required = true)
	private Resolver pathResolver;
	@Autowired(required = true)
	private AmazonS3Client awsS3Client;

	@Value("${hydrate.s3.bucket.prefix:hydrate-}")
	private String bucketPrefix;

	/**
	 * With the default prefix, ("p800", "dev", "42") lists bucket "hydrate-p800-dev" under primary
	 * name "catId-42".
	 */
	public List<HydrateData> listAllFiles(String platform, String envName, String catId) {
		return listFiles(bucketPrefix + platform + "-" + envName, "catId-" + catId, null);
	}

	public List<HydrateData> listFiles(String bucketName, String dataPrimaryName, String dataTypeName) {
		// A null UUID leaves only the primary and type parts in the prefix, so every UUID under
		// them is listed; with a null type too the prefix is "catId-42/".
		String prefix = pathResolver.getPathFrom(dataPrimaryName, dataTypeName, null);
		logger.info("Path prefix computed [{}]", prefix);
		return listFiles(bucketName, prefix);
	}

	public List<HydrateData> listFiles(String bucketName, String prefix) {
		ObjectListing response = awsS3Client.listObjects(bucketName, prefix);
		List<S3ObjectSummary> summaries = new ArrayList<>(response.getObjectSummaries());
		// A listing holds one page; the next pages are fetched until it is no longer truncated.
		while (response.isTruncated()) {
			response = awsS3Client.listNextBatchOfObjects(response);
			summaries.addAll(response.getObjectSummaries());
		}

		summaries //
				.forEach(o -> logger.debug("Object[{}]", o.getKey()));
		response.getCommonPrefixes() //
				.forEach(p -> logger.debug("Common prefix ->[{}]", p));

		// Only keys that pass hasValidFormat reach extractHydrateData, so the resolver is not
		// asked to split keys with fewer than two slashes.
		return summaries //
				.stream() //
				.filter(hasValidFormat()) //
				.map(o -> extractHydrateData(o)) //
				.collect(Collectors.toList());
	}

	private String computeBaseUrl(String bucketName, String key) {
		return awsS3Client.getResourceUrl(bucketName, key);
	}

	private HydrateData extractHydrateData(S3ObjectSummary o) {
		HydrateData hydrateData = new HydrateData();

		// Any failure here, such as a URL that is not a valid URI, is logged, and the record is
		// returned with whatever fields were set before it.
		try {
			hydrateData.setDataLocation(new URI(computeBaseUrl(o.getBucketName(), o.getKey())));
			HydrateDataNames names = pathResolver.getNamesFrom(o.getKey());
			hydrateData.setDataPrimary(names.getDataPrimary());
			hydrateData.setDataType(names.getDataType());
			hydrateData.setDataUUID(names.getDataUUID());
		} catch (Exception e) {
			logger.error(e, "Error while trying to extract Hydrate Data.");
		}

		return hydrateData;
	}

	private Predicate<? super S3ObjectSummary> hasValidFormat() {
		// String.matches needs the whole key to fit, so a key is kept only when it has at least
		// two slashes: "a/b" is dropped, "a/b/" is kept.
		return p -> log(p, p.getKey().matches(".*?/.*?/.*?"));
	}

	/**
	 * Logs the verdict and hands it back unchanged, so the check can sit inside the filter.
	 */
	private boolean log(S3ObjectSummary o, boolean matches) {
		logger.debug("Object [{}] has valid format? ==> [{}]", o.getKey(), "" + matches);
		return matches;
	}

}
