/*
 * Empty subclass that inherits all of HomeActivity's behaviour unchanged.
 */
package com.alretro.songmoviequotes;

public class TweetConnect extends HomeActivity{
}
