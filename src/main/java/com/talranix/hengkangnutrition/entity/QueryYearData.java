/*
 * Declares an empty entity class with no fields or methods.
 */
package com.talranix.hengkangnutrition.entity;

public class QueryYearData {
}
