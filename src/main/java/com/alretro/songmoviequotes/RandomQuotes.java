package com.alretro.songmoviequotes;

public class RandomQuotes {
}
