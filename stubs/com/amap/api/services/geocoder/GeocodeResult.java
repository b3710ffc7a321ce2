/*
 * Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder): the search SDK needs its own
 * servers. The stand-in does no forward lookups, so none is ever made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
