// Stand-in for Umeng social sharing (com.umeng.socialize). There is no share service here.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
