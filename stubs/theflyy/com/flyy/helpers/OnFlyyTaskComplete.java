// Stand-in for Flyy's OnFlyyTaskComplete (not served here).
package theflyy.com.flyy.helpers;

public interface OnFlyyTaskComplete {
    void onComplete();
}
