package com.selnelio;

/**
 * Solves a sequence by repeatedly taking differences or ratios of neighbours until a row of zero
 * differences appears. Method codes: 0 difference, 1 ratio, 2 sum-Fibonacci, 3
 * difference-Fibonacci, 4 and 5 difference and ratio over alternate terms.
 */
public class SequenceSolver {
	MissingPosition missingPosition = MissingPosition.NONE;
	float[] values;
	float[][] table;
	int[] counts;
	byte[] methodTypes;
	int levelIndex;
	int middleIndex;	
	
	/**
	 * A NaN at the start or end is dropped. A NaN elsewhere stays in place and its index is kept;
	 * only the first one counts.
	 */
	public SequenceSolver(float[] values) {
		if (Float.isNaN(values[0])) { // solve for first number
			this.missingPosition = MissingPosition.START;
			this.values = new float[values.length-1];
			for (int i=0; i<this.values.length; i++)
				this.values[i] = values[i+1];
		} else if (Float.isNaN(values[values.length-1])) { // solve for last number
			this.missingPosition = MissingPosition.END;
			this.values = new float[values.length-1];
			for (int i=0; i<this.values.length; i++)
				this.values[i] = values[i];
		} else {
			this.values = values;
			// search for a NaN in the middle and use it if found
			for (int i=1; i<(values.length-1); i++) {
				if (Float.isNaN(this.values[i])) {
					this.missingPosition = MissingPosition.MIDDLE;
					this.middleIndex = i;
					break;
				}
			}
		}
		// counts[k] is the length of level k; level 0 holds the known terms.
		this.counts = new int[this.values.length];	
		this.counts[0] = this.values.length;
	}
	
	/**
	 * Reverses in place and returns the same array.
	 */
	private float[] reverse(float[] array) {
		// reverse the given array;
		for(int i = 0; i < array.length/2; i++)
		{
			float temp = array[i];
			array[i] = array[array.length - 1 - i];
			array[array.length - 1 - i] = temp;
		}		
		return array;
	}
	
	/**
	 * Bit k of j picks difference (0) or ratio (1) for level k, so j = 5 (binary 101) gives ratio,
	 * difference, ratio. When j >= 2^(n-2), level 0 uses alternate-term methods instead.
	 */
	private boolean buildTable() {
		// build table using all possible method combinations until pattern is found
		double maxCounts = Math.pow(2,this.counts[0]-1); // total number of possible
														  // method combinations
		int maxLinCounts = this.counts[0]-1; // maximum number of levels
		double maxAltMethCounts = Math.pow(2, this.counts[0]-2); // combinations from this one on
														  // use an alternating first level
		
		boolean found = false; // boolean to state if an appropriate method combination was found
		
		// Tries 2^(n-1) combinations; with 6 known terms that is 32.
		for (int j=0; j<maxCounts; j++) { // loop through all possible method combinations	
			// initialize the new table
			this.table = new float[this.counts[0]+1][this.counts[0]];
			this.methodTypes = new byte[this.counts[0]];

			// fill in initial row of the table 
			for (int i=0; i<this.counts[0]; i++)
				this.table[i][0] = this.values[i];			
			
			// compute a combination of methods to solve the sequence
			// finishing early if there is an error (divide by 0)
			boolean error = false; // whether or not an error has occurred
			int k;
			
			// Stops when a level has fewer than two values.
			for (k=0; k<maxLinCounts && this.counts[k]>=2; k++) {
				float[] new_row;

				if (j < maxAltMethCounts || k != 0) {
					new_row = new float[this.counts[k]-1];
					if (Math.floor(j/Math.pow(2,k))%2 == 0) { 
						// find the difference between new number and previous 
						// number in a row
						for (int i=0; i<new_row.length; i++) {
							new_row[i] = this.table[i+1][k]-this.table[i][k];
						}
						this.methodTypes[k] = 0; // (+)
					} else { 
						// find the multiple between new number and previous 
						// number in a row
						for (int i=0; i<new_row.length; i++) {
							// A divisor within 1e-7 of zero counts as zero and abandons this
							// combination.
							if (Math.abs(this.table[i][k])>1e-7) {
								new_row[i] = this.table[i+1][k]/this.table[i][k];
							} else {
								error = true; // found divide by zero
								break; // move onto the next combination
							}
						}
						this.methodTypes[k] = 1; // (x)
					}
				} else {
					// Pairs indices from the end: with 7 terms the level holds 3 values from pairs
					// (0,1), (2,3) and (4,5).
					new_row = new float[(this.counts[0]-1)/2];
					if (Math.floor(j/Math.pow(2,k))%2 == 0) { 
						// find the difference between new number and alternate 
						// number in a row
						for (int i=(this.counts[0]-2); i>0; i=i-2) {
							new_row[(i-1)/2] = this.table[i][k]-this.table[i-1][k];
						}
						this.methodTypes[k] = 4; // (+)
					} else { 
						// find the multiple between new number and alternate 
						// number in a row
						for (int i=(this.counts[0]-2); i>0; i=i-2) {
							if (Math.abs(this.table[i-1][k])>1e-7) {
								new_row[(i-1)/2] = this.table[i][k]/this.table[i-1][k];
							} else {
								error = true; // found divide by zero
								break; // move onto the next combination
							}
						}
						this.methodTypes[k] = 5; // (x)
					}
				}
				
				if (error) {
					break; // move onto the next combination 
				} else {
					this.counts[k+1] = new_row.length;
					// check to see if any pattern arises
					boolean equal = true; // equal will be true if pattern has arisen
					for (int ind=0; ind<new_row.length; ind++) {
						this.table[ind][k+1] = new_row[ind];
						if (Math.abs(new_row[ind]) > 1e-5) // ensuring the number is not zero beyond float rounding
							equal = false;						
					}

					// Only an all-zero row produced by differences ends the search.
					if (equal && this.methodTypes[k] == 0) {
						for (int ind=0; ind<new_row.length; ind++) 
							this.table[ind][k+1] = 0;
						found = true;
						this.levelIndex = k;
						break;
					}
				}
			}			
			
			if (found)
				break;
		}
		
		// Fallback checks a[i]+a[i+1]=a[i+2] (method 2), then a[i]-a[i+1]=a[i+2] (method 3),
		// within 1e-5.
		if (!found) {
			// see if fibonacci sequence
			found = true;
			for (int i=0; i<(this.counts[0]-2); i++) {
				if ((Math.abs(this.values[i]+this.values[i+1]-this.values[i+2])>1e-5)) {
					found = false;
				}
			}
			if (found) {
				this.table = new float[this.counts[0]+1][this.counts[0]];
				for (int i=0; i<this.counts[0]; i++)
					this.table[i][0] = this.values[i];
				this.levelIndex = 0;
				this.methodTypes[0] = 2;
			} else {
				// see if fibonacci sequence where the next number is the difference between the
				// two previous numbers
				found = true;
				for (int i=0; i<(this.counts[0]-2); i++) {
					if ((Math.abs(this.values[i]-this.values[i+1]-this.values[i+2])>1e-5)) {
						found = false;
					}
				}
				if (found) {
					this.table = new float[this.counts[0]+1][this.counts[0]];
					for (int i=0; i<this.counts[0]; i++)
						this.table[i][0] = this.values[i];
					this.levelIndex = 0;
					this.methodTypes[0] = 3;
				} 
			}
		}		
			
		return found;
	}
	
	public float[][] getTable() {
		return this.table;
	}
	
	public byte[] getMethodTypes() {
		return this.methodTypes;
	}	
	
	public int getLevelIndex() {
		return this.levelIndex;
	}
	
	public MissingPosition getMissingPosition() {
		return this.missingPosition;
	}
	
	public float computeNext() {
		// attempt to find the missing number in the given sequence
		// returns Float.NaN if failed or returns the missing number in
		// the sequence if successful
		
		float missingNumber;
		boolean success = false;
		
		// Clears any earlier result so a failed solve leaves nothing stale.
		this.table = null;
		this.methodTypes = null;
		this.levelIndex = 0;
		
		if (this.missingPosition == MissingPosition.NONE || 
				this.missingPosition == MissingPosition.END) {
			success = buildTable();
		} else if (this.missingPosition == MissingPosition.START) {
			// Reversing turns a missing first term into a missing last term; the table is flipped
			// back afterwards.
			this.values = reverse(this.values);
			success = buildTable();
			reverse(this.values); // back to the given order for a later call
		} else {
			// Tries whole-number guesses moving outward from the neighbours' mean, with a full
			// search for each. Neighbours 4 and 10 give 7, 6, 8, 5, 9.
			float assumedNum = Math.round(this.values[this.middleIndex-1] + 
					this.values[this.middleIndex+1])/2;
			
			int x = Math.max(1, (int)Math.abs(assumedNum - this.values[this.middleIndex-1])); // equal neighbours still try the mean
			for (int i=0; i<x; i++) {
				this.values[this.middleIndex] = assumedNum - i;
				success = buildTable();
				if (success)
					break;
				else
					if (i!=0) {
						this.values[this.middleIndex] = assumedNum + i;
						success = buildTable();
						if (success)
							break;
					}
			}
		}		
				
		if (success) {
			if (this.missingPosition != MissingPosition.MIDDLE) {
				// compute forward through the table
				for (int k=this.levelIndex; k>=0; k--) { // starting at the deepest level
					// compute the last number in the row
					if (this.methodTypes[k] == 0) { 
						// taking the difference
						this.table[this.counts[k]][k] = this.table[this.counts[k]-1][k] +
								this.table[this.counts[k+1]][k+1];
					} else if (this.methodTypes[k] == 1) { 
						// taking the multiple
						this.table[this.counts[k]][k] = this.table[this.counts[k]-1][k] *
						this.table[this.counts[k+1]][k+1];
					}
					else if (this.methodTypes[k] == 2) { 
						// taking the sum
						this.table[this.counts[k]][k] = this.table[this.counts[k]-2][k] +
						this.table[this.counts[k]-1][k];
					}
					else if (this.methodTypes[k] == 3) { 
						// taking the difference
						this.table[this.counts[k]][k] = this.table[this.counts[k]-2][k] -
						this.table[this.counts[k]-1][k];
					}
					else if (this.methodTypes[k] == 4) { 
						// taking the difference
						this.table[this.counts[k]][k] = this.table[this.counts[k]-1][k] +
								this.table[this.counts[k+1]][k+1];
					} else if (this.methodTypes[k] == 5) { 
						// taking the multiple
						this.table[this.counts[k]][k] = this.table[this.counts[k]-1][k] *
								this.table[this.counts[k+1]][k+1];
					}
				}
				
				missingNumber = this.table[this.counts[0]][0]; // the next (or first) number in the sequence
				
				if (this.missingPosition == MissingPosition.START) {
					for (int k=0; k<=this.levelIndex; k++) {
						// Mirrors each level back into the user's order, so the computed value
						// becomes the first entry.
						for (int i=0; i<this.counts[k]*0.5+0.5; i++) {
							float temp = this.table[i][k];
							this.table[i][k] = this.table[this.counts[k]-i][k];
							this.table[this.counts[k]-i][k] = temp;
						}					
					}
				}
			} else {
				// missing position is in the middle
				missingNumber = this.table[this.middleIndex][0]; // the solved for number in the sequence
				// For a middle unknown, the table is trimmed back to the original level sizes.
				float[][] smallerTable = new float[this.counts[0]][this.counts[0]];
				for (int k=0; k<=this.levelIndex; k++) { 
					// starting at the first sequence
					// take out the extra row of zeros
					for (int i=0; i<this.counts[k]; i++) {
						smallerTable[i][k] = this.table[i][k];
					}					
				}
				this.table = smallerTable;
			}			
		} else {
			missingNumber = Float.NaN;
		}
		
		return missingNumber;		
	}
}
