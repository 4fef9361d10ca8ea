/*
 * Holds the six-column composite key that HMDetailDB embeds, with equality over all six parts.
 * docType and location are stored as short and read back as int through their getters. Their
 * setters still take short, so values widen on the way out and callers must narrow them on the way
 * in.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class HMDetailPK implements Serializable {
   @Column(name = "doc_type", nullable = false)
   private short docType;
   @Column(name = "doc_number", nullable = false)
   private int   docNumber;
   @Column(name = "contract_location", nullable = false)
   private int   contractLocation;
   @Column(name = "contract", nullable = false)
   private int   contract;
   @Column(name = "contract_line", nullable = false)
   private int   contractLine;
   @Column(name = "location", nullable = false)
   private short location;

   public HMDetailPK() {
   }

   /**
    * Takes the two short parts directly; HMDetailDB's int constructor narrows its values before
    * calling here.
    */
   public HMDetailPK(short docType, int docNumber, int contractLocation, int contract, int contractLine, short location) {
      this.docType = docType;
      this.docNumber = docNumber;
      this.contractLocation = contractLocation;
      this.contract = contract;
      this.contractLine = contractLine;
      this.location = location;
   }

   /**
    * Returns int by widening the short, so the value is unchanged; -5 stays -5.
    */
   public int getDocType() {
      return docType;
   }

   public void setDocType(short docType) {
      this.docType = docType;
   }

   public int getDocNumber() {
      return docNumber;
   }

   public void setDocNumber(int docNumber) {
      this.docNumber = docNumber;
   }

   public int getContractLocation() {
      return contractLocation;
   }

   public void setContractLocation(int contractLocation) {
      this.contractLocation = contractLocation;
   }

   public int getContract() {
      return contract;
   }

   public void setContract(int contract) {
      this.contract = contract;
   }

   public int getContractLine() {
      return contractLine;
   }

   public void setContractLine(int contractLine) {
      this.contractLine = contractLine;
   }

   public int getLocation() {
      return location;
   }

   public void setLocation(short location) {
      this.location = location;
   }

   /**
    * Sums all six parts. For example, docType 1, docNumber 100, contractLocation 2, contract 50,
    * contractLine 3 and location 2 give 158. Keys whose parts add up to the same total share a
    * hash, but equals still tells them apart, and int overflow just wraps.
    */
   @Override
   public int hashCode() {
      int hash = 0;
      hash += (int) docType;
      hash += docNumber;
      hash += contractLocation;
      hash += contract;
      hash += contractLine;
      hash += (int) location;
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof HMDetailPK)) {
         return false;
      }
      HMDetailPK other = (HMDetailPK) object;
      // Compares each part in turn and returns false at the first mismatch, so all six must match
      // to return true. No field is a reference type, so no null handling is needed.
      if (this.docType != other.docType) {
         return false;
      }
      if (this.docNumber != other.docNumber) {
         return false;
      }
      if (this.contractLocation != other.contractLocation) {
         return false;
      }
      if (this.contract != other.contract) {
         return false;
      }
      if (this.contractLine != other.contractLine) {
         return false;
      }
      if (this.location != other.location) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "ie.torletec.hire.persist.poh.HmdetailPK[docType=" + docType + ", docNumber=" + docNumber
            + ", contractLocation=" + contractLocation + ", contract=" + contract + ", contractLine=" + contractLine
            + ", location=" + location + "]";
   }
}
