/*
 * Serializable class with no fields or methods.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

public class Agenda implements Serializable {
}
