/*
 * An empty abstract base class with no members.
 */
package com.xf.iala.seamark;

public abstract class BaseSeamark {
}
