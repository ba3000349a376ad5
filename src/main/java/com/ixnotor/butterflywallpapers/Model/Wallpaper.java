/*
 * Holds a wall's fixed number and a random number, and orders walls by the random number alone, so
 * sorting the walls shuffles them.
 */
package com.ixnotor.butterflywallpapers.Model;

public class Wallpaper implements Comparable<Wallpaper> {
    public int number;
    public int random_number;

    @Override
    public int compareTo(Wallpaper other) {
        return Integer.compare(random_number, other.random_number);
    }
}
