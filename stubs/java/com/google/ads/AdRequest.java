// Stand-in for the ad SDK's request (the real ad service is not rebuilt here): it asks for nothing,
// and the stand-in never fails, so ErrorCode holds no codes.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
