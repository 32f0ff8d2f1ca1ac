// Stand-in for the Tapjoy ad SDK's action request (not served).
package com.tapjoy;

public class TJActionRequest {
}
