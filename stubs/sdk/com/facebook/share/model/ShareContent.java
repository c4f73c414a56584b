// Stand-in for the Facebook SDK's base of shareable contents.
package com.facebook.share.model;

public abstract class ShareContent {
}
