/**
 * Stand-in for the Google Mobile Ads SDK's RequestConfiguration: the audience settings applied
 * to every request (child-directed and under-age tags, max content rating, test device ids).
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestConfiguration {

	public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
	public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
	public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

	public static final String MAX_AD_CONTENT_RATING_UNSPECIFIED = "";
	public static final String MAX_AD_CONTENT_RATING_G = "G";
	public static final String MAX_AD_CONTENT_RATING_PG = "PG";
	public static final String MAX_AD_CONTENT_RATING_T = "T";
	public static final String MAX_AD_CONTENT_RATING_MA = "MA";

	private final int tagForChildDirectedTreatment;
	private final int tagForUnderAgeOfConsent;
	private final String maxAdContentRating;
	private final List<String> testDeviceIds;

	private RequestConfiguration(Builder builder) {
		tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
		tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
		maxAdContentRating = builder.maxAdContentRating;
		testDeviceIds = Collections.unmodifiableList(new ArrayList<>(builder.testDeviceIds));
	}

	public int getTagForChildDirectedTreatment() {
		return tagForChildDirectedTreatment;
	}

	public int getTagForUnderAgeOfConsent() {
		return tagForUnderAgeOfConsent;
	}

	public String getMaxAdContentRating() {
		return maxAdContentRating;
	}

	public List<String> getTestDeviceIds() {
		return testDeviceIds;
	}

	/** A builder that starts from this configuration's values. */
	public Builder toBuilder() {
		return new Builder()
				.setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
				.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
				.setMaxAdContentRating(maxAdContentRating)
				.setTestDeviceIds(testDeviceIds);
	}

	public static final class Builder {

		private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
		private int tagForUnderAgeOfConsent = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
		private String maxAdContentRating = MAX_AD_CONTENT_RATING_UNSPECIFIED;
		private List<String> testDeviceIds = new ArrayList<>();

		public Builder setTagForChildDirectedTreatment(int tag) {
			// Any int is stored here, unchecked; the SDK's builder keeps only -1, 0 or 1 and
			// ignores other values with a logged warning.
			tagForChildDirectedTreatment = tag;
			return this;
		}

		public Builder setTagForUnderAgeOfConsent(int tag) {
			// As above, any int is kept here, while the SDK's builder ignores values other than
			// -1, 0 or 1.
			tagForUnderAgeOfConsent = tag;
			return this;
		}

		public Builder setMaxAdContentRating(String rating) {
			maxAdContentRating = rating;
			return this;
		}

		public Builder setTestDeviceIds(List<String> ids) {
			testDeviceIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(this);
		}
	}
}
