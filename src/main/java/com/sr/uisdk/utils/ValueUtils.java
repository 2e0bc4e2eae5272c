/*
 * Builds the option lists for voice effects and noise-suppression levels by pairing each localized
 * label from a string-array resource, by index, with a fixed filter type or level. Each call
 * returns new lists.
 */
package com.sr.uisdk.utils;

import android.content.Context;

import com.sr.uisdk.R;
import com.sr.uisdk.bean.EffectInfo;
import com.sr.uisdk.bean.NsInfo;
import com.alvaza.models.MusicFilterType;

import java.util.ArrayList;
import java.util.List;

public class ValueUtils {

  public static List<EffectInfo> getEffectList(Context context) {
    List<EffectInfo> list = new ArrayList<>();
    String[] efs = context.getResources().getStringArray(R.array.sr_effect);
    // Label i must describe filter i: sr_effect needs at least 12 entries in this order, or the
    // indexing throws.
    list.add(new EffectInfo(efs[0], MusicFilterType.MUSIC_FILTER_NORMAL));
    list.add(new EffectInfo(efs[1], MusicFilterType.MUSIC_FILTER_BOY));
    list.add(new EffectInfo(efs[2], MusicFilterType.MUSIC_FILTER_GIRL));
    list.add(new EffectInfo(efs[3], MusicFilterType.MUSIC_FILTER_MONSTER));
    list.add(new EffectInfo(efs[4], MusicFilterType.MUSIC_FILTER_CARTOON));
    list.add(new EffectInfo(efs[5], MusicFilterType.MUSIC_FILTER_REVERB));
    list.add(new EffectInfo(efs[6], MusicFilterType.MUSIC_FILTER_ECHO));
    list.add(new EffectInfo(efs[7], MusicFilterType.MUSIC_FILTER_ROOM));
    list.add(new EffectInfo(efs[8], MusicFilterType.MUSIC_FILTER_DANCE));
    list.add(new EffectInfo(efs[9], MusicFilterType.MUSIC_FILTER_KTV));
    list.add(new EffectInfo(efs[10], MusicFilterType.MUSIC_FILTER_FACTORY));
    list.add(new EffectInfo(efs[11], MusicFilterType.MUSIC_FILTER_ARENA));
    return list;
  }

  public static List<NsInfo> getNsList(Context context) {
    List<NsInfo> list = new ArrayList<>();
    String[] ns = context.getResources().getStringArray(R.array.sr_ns_level);
    // sr_ns_level needs at least 5 entries; entry i gets level i - 1, so the first gets -1.
    list.add(new NsInfo(ns[0], -1));
    list.add(new NsInfo(ns[1], 0));
    list.add(new NsInfo(ns[2], 1));
    list.add(new NsInfo(ns[3], 2));
    list.add(new NsInfo(ns[4], 3));
    return list;
  }

}
