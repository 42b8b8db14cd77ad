// Stand-in for the game's entity render state.
package net.minecraft;

public class class_10017 {}
