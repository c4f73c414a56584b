// Stand-in for the entry class of China Unicom's WoStore (unipay) SDK: the payment controller only checks that it is there.
package com.unicom.shield;

public class unipay {
}
