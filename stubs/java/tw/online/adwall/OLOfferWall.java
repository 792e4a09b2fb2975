// Stand-in for the offer wall SDK (not the real library): it shows no wall and only keeps the
// member it was initialised with.
package tw.online.adwall;

import android.content.Context;

public class OLOfferWall {
    public static String memberNo;
    public static String nick;

    public static void initialize(Context context, String memberNo, String nick) {
        OLOfferWall.memberNo = memberNo;
        OLOfferWall.nick = nick;
    }
}
