/*
 * Gathers static factory methods that each construct and return a new builder for an Android ad
 * services type: web source and trigger registration, ad data, custom audiences, trusted bidding
 * data, topics requests and deletion requests. None of them keeps state or depends on another, so
 * they may be called in any order, and each call yields a fresh builder.
 */
package androidx.tracing;

import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Has an empty body, like noOp2, noOp3 and noOp4, so calling it has no effect.
     */
    public static void noOp() {
    }

    /**
     * The URI is handed to the builder untouched; this method adds no checks of its own.
     */
    public static WebSourceParams.Builder newWebSourceParamsBuilder(Uri sourceRegistrationUri) {
        return new WebSourceParams.Builder(sourceRegistrationUri);
    }

    /**
     * Both arguments go to the constructor as given; the raw List type lets any list through here,
     * though the builder takes WebSourceParams, such as ones built via newWebSourceParamsBuilder.
     */
    public static WebSourceRegistrationRequest.Builder newWebSourceRegistrationRequestBuilder(List webSourceParams, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(webSourceParams, topOriginUri);
    }

    public static WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri triggerRegistrationUri) {
        return new WebTriggerParams.Builder(triggerRegistrationUri);
    }

    public static void noOp2() {
    }

    public static void noOp3() {
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static void noOp4() {
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder newLeaveCustomAudienceRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * Same pattern as the source request: the list should hold WebTriggerParams, for example from
     * newWebTriggerParamsBuilder, and is passed on unchanged.
     */
    public static WebTriggerRegistrationRequest.Builder newWebTriggerRegistrationRequestBuilder(List webTriggerParams, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(webTriggerParams, destination);
    }

    public static GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }
}
