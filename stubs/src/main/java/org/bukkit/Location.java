// Stand-in for the Bukkit API: a place in the world, which the stand-in server does not have.
package org.bukkit;

public class Location {
}
