/*
 * Holds the two-column composite key (depot, cod) that CustomerDB embeds. Equality covers both
 * parts, so keys built separately for the same row compare equal and hash alike.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CustomerPK implements Serializable {
   @Column(name = "depot", nullable = false)
   private int    depot;
   @Column(name = "cod", nullable = false)
   private String cod;

   public CustomerPK() {
   }

   public CustomerPK(int depot, String cod) {
      this.depot = depot;
      this.cod = cod;
   }

   public int getDepot() {
      return depot;
   }

   public void setDepot(int depot) {
      this.depot = depot;
   }

   public String getCod() {
      return cod;
   }

   public void setCod(String cod) {
      this.cod = cod;
   }

   /**
    * Sums depot and the hash of cod. For example, depot 1 with a null cod gives 1; int overflow
    * simply wraps.
    */
   @Override
   public int hashCode() {
      int hash = 0;
      hash += depot;
      hash += (cod != null ? cod.hashCode() : 0);
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof CustomerPK)) {
         return false;
      }
      CustomerPK other = (CustomerPK) object;
      if (this.depot != other.depot) {
         return false;
      }
      // A null cod matches only another null cod. depot is compared first, so a differing depot
      // returns false before cod is examined.
      if ((this.cod == null && other.cod != null) || (this.cod != null && !this.cod.equals(other.cod))) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "ie.torletec.hire.persist.poh.CustomerDBPK[depot=" + depot + ", cod=" + cod + "]";
   }
}
