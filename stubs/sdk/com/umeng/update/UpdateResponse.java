// Plain stand-in for the Umeng update SDK (com.umeng.update): UpdateResponse.
package com.umeng.update;

public class UpdateResponse {
}
