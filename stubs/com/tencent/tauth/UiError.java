/* Stand-in for the QQ sign-in SDK (com.tencent.tauth): a failed sign-in (the stand-in never fails). */
package com.tencent.tauth;

public class UiError {
}
