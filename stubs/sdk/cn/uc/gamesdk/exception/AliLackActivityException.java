// Stand-in for the UC game SDK's exception for a missing activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
