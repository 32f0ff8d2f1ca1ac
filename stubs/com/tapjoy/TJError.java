// Stand-in for the Tapjoy ad SDK's error (not served).
package com.tapjoy;

public class TJError {
}
