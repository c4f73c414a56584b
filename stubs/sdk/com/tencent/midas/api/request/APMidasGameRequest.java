// Stand-in for the Tencent Midas pay SDK's game (init) request.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
