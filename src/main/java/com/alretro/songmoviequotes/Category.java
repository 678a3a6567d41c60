package com.alretro.songmoviequotes;

public class Category {
}
