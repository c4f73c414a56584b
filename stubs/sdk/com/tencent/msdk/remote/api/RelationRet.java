// Stand-in for the Tencent MSDK's relation (friends / own info) result.
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet {
    public int flag;
    public String desc;
    public Vector<PersonInfo> persons = new Vector<>();

    public RelationRet(int flag, String desc) {
        this.flag = flag;
        this.desc = desc;
    }
}
