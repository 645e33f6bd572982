/*
 * Ad entity class with no fields or behaviour; its instances carry no data.
 */
package ads.entity;

public class EmptyAdEntity {
}
