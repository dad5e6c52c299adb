package com.jalriro.util;

public class StringScore {
  public static double score(String input, String validValue) {
    return score(input, validValue, 0);
  }

  /**
   * Calculate a string similarity score.
   *
   * @param input the string you want to test
   * @param validValue your "valid answer"
   * @param failMatchDistance the factor to decide if it's a failure
   *        given input length and location of the mismatch. At 0
   *        (default) any missing character makes the score 0
   */
  public static double score(String input, String validValue,
      double failMatchDistance) {
    // Exact match scores 1. An empty validValue scores 0 unless input is also empty.
    if(input.equals(validValue))
      return 1;
    if(validValue.equals(""))
      return 0;

    double substringWeight = 0.1;
    double adjacentWeight = 0.2;
    double beginningWeight = 0.6;
    double afterSpaceWeight = 0.8;
    boolean startsWith = false;
    double weightedIndices = 0;
    double subscore;
    int index, indexOfLower, indexOfUpper;

    double vSize = (double)validValue.length();
    double distFailPenalty = 1;
    String frag;
    String inputMinusFrag = input;

    // Each character of validValue is searched, ignoring case, only in the part of input after the
    // previous match, so the characters must appear in order.
    for(int i = 0; i < validValue.length(); i++) {
      frag = Character.toString(validValue.charAt(i));
      indexOfLower = inputMinusFrag.indexOf(frag.toLowerCase());
      indexOfUpper = inputMinusFrag.indexOf(frag.toUpperCase());
      //-1 signifies string DNE
      index = Math.min(indexOfLower, indexOfUpper);
      // If only one case is present, min is -1, so the other index is used.
      index = index > -1 ? index : Math.max(indexOfLower, indexOfUpper);
      if(index == -1) {
        // Each missing character adds 1 - failMatchDistance to the final divisor.
        if(failMatchDistance > 0)
          distFailPenalty += 1 - failMatchDistance;
        else
          return 0;
      } else {
        // An exact-case hit scores 0.2 and a case-insensitive hit 0.1. A hit at the start of the
        // remainder adds 0.6, and a hit right after a space adds 0.8.
        subscore = Character.toString(inputMinusFrag.charAt(index))
          .equals(frag) ? adjacentWeight : substringWeight;
        if(index == 0) {
          subscore += beginningWeight;
          if(i == 0) {
            startsWith = true;
          }
        } else if(Character.toString(inputMinusFrag.charAt(index-1))
            .equals(" "))
          subscore += afterSpaceWeight;
        inputMinusFrag = inputMinusFrag.substring(index + 1);
        weightedIndices += subscore;
      }
    }
    weightedIndices = weightedIndices / vSize;
    double iSize = (double)input.length();
    // Example: input "abc", valid "ab". Both hits score 0.8, so the average is 0.8. Then (0.8 +
    // 0.8/1.5)/2 = 0.667, and the start bonus below gives 0.817.
    double score = iSize == 0 ? 0
      : (weightedIndices + (weightedIndices/(iSize/vSize)))
      / 2 / distFailPenalty;
    if(startsWith && score <= 0.85) {
      score += 0.15;
    }
    return score;
  }
}
