// Stands in for Tencent VAP's AnimConfig: the description of an animation that AnimView hands
// to its listener. The stand-in reads nothing from the file, so it carries no values.
package com.tencent.qgame.animplayer;

public class AnimConfig {
}
