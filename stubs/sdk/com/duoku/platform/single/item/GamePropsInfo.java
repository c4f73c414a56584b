// Stand-in for the Baidu (Duoku) single-game SDK's product to pay for.
package com.duoku.platform.single.item;

public class GamePropsInfo {
    public GamePropsInfo(String propsId, String price, String title, String userData) {
    }
}
