package com.rd.do_.try_;

/**
 * Stand-in for the value of a text keyframe of the AE engine's internal template parser (the
 * engine maker's code, not in this build). AEFragmentUtils only moves these keyframes in time and
 * never reads their value, so the stand-in holds none: the package format has no text keyframes.
 */
public class int_ {
}
