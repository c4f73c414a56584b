package com.branozo.onesdk;

/**
 * An enum constant that carries a numeric channel id, so PlatformEnum.getValueOf can find it by id.
 */
public interface Encodable {
    int getChannel();
}
