/*
 * Four plant kinds that getPlantSign maps zodiac bands onto.
 */
package com.quavitia.moonphases.core;

public enum PlantType {
	Flower, Fruit, Leaf, Root;
}
