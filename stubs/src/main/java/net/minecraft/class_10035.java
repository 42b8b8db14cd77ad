// Stand-in for the game's illager render state.
package net.minecraft;

public class class_10035 extends class_10042 {}
