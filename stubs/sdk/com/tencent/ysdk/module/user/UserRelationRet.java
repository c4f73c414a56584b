// Stand-in for the Tencent YSDK's user info query result.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public Vector<PersonInfo> persons = new Vector<>();
}
