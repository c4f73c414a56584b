// Stand-in for the Vungle publisher SDK's ad orientation choice.
package com.vungle.publisher;

public enum Orientation {
    matchVideo, autoRotate
}
