package com.rd.do_.for_.do_;

import com.rd.do_.try_.do_;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an animated layer property of the AE engine's internal template parser (the engine
 * maker's code, not in this build): the property's keyframes, each with values of type K. A is the
 * type of the animated value; this stand-in only keeps the keyframes, which is what
 * AEFragmentUtils reads and moves.
 */
public class void_<K, A> {
    private final List<do_<K>> keyframes = new ArrayList<>();

    /**
     * @return the keyframes (possibly none)
     */
    public List<do_<K>> of() {
        return keyframes;
    }
}
