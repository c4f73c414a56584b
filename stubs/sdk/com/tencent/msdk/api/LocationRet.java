// Stand-in for the Tencent MSDK's location result.
package com.tencent.msdk.api;

public class LocationRet {
}
